/*
 * Supplies the concrete database behind AppDatabase. Its open helper creates the im_user_info
 * table with a unique index on uid and records the schema's identity hash. The helper also checks
 * the real table against the expected columns and index, and drops the table for destructive
 * rebuilds. The class also registers im_user_info with an invalidation tracker, can empty the
 * table on request, and creates the DAO on first use.
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.IMUserInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so the double-checked creation in getImUserInfoDao shows other threads a fully built
   * DAO.
   */
  private volatile IMUserInfoDao imUserInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches version = 1 on @Database; the two hash strings passed after the
    // delegate are compared with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns for primitive fields are NOT NULL, and TEXT columns allow null; this list must
        // stay in step with the TableInfo entries in onValidateSchema, or validation reports a
        // mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_user_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `nickname` TEXT, `attention` INTEGER NOT NULL, `level` TEXT, `headPic` TEXT, `sex` TEXT, `locationCity` TEXT, `verified` INTEGER NOT NULL, `moderatorLevel` TEXT, `type` INTEGER NOT NULL, `messageCardAvailable` INTEGER NOT NULL, `isAttentionTogether` INTEGER NOT NULL, `canRead` INTEGER NOT NULL, `canChat` INTEGER NOT NULL)");
        // Unique on uid, so inserting a second row with the same uid conflicts; SQLite still lets
        // several rows have a null uid.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_im_user_info_uid` ON `im_user_info` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so creating the tables again
        // overwrites the stored hash instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdd53fa211559e6a3f78d028ea168c4f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table survives, and registered callbacks
        // hear about the destructive migration afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `im_user_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before user callbacks run, so their onOpen
        // sees a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text sync triggers are removed before any migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 15 matches the column count. Each Column gives its name, its type, whether it
        // is NOT NULL and its primary-key position, where only id has position 1.
        final HashMap<String, TableInfo.Column> _columnsImUserInfo = new HashMap<String, TableInfo.Column>(15);
        _columnsImUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("attention", new TableInfo.Column("attention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("headPic", new TableInfo.Column("headPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("locationCity", new TableInfo.Column("locationCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("moderatorLevel", new TableInfo.Column("moderatorLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("messageCardAvailable", new TableInfo.Column("messageCardAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isAttentionTogether", new TableInfo.Column("isAttentionTogether", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canRead", new TableInfo.Column("canRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canChat", new TableInfo.Column("canChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImUserInfo = new HashSet<TableInfo.Index>(1);
        _indicesImUserInfo.add(new TableInfo.Index("index_im_user_info_uid", true, Arrays.asList("uid")));
        final TableInfo _infoImUserInfo = new TableInfo("im_user_info", _columnsImUserInfo, _foreignKeysImUserInfo, _indicesImUserInfo);
        // Reads the live table's columns, foreign keys and indices; if they differ from the
        // expected TableInfo, the result is false and carries both descriptions, so the open fails
        // with this message.
        final TableInfo _existingImUserInfo = TableInfo.read(_db, "im_user_info");
        if (! _infoImUserInfo.equals(_existingImUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "im_user_info(com.gj.basemodule.db.model.IMUserInfo).\n"
                  + " Expected:\n" + _infoImUserInfo + "\n"
                  + " Found:\n" + _existingImUserInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bdd53fa211559e6a3f78d028ea168c4f", "93a3f63875397b278d09821de1061461");
    // The file name comes from the configuration, which carries the user-id-prefixed name chosen
    // in AppDatabase.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text tables or views, so the tracker
    // watches im_user_info alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "im_user_info");
  }

  @Override
  public void clearAllTables() {
    // This check passes on the main thread because AppDatabase's builder allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `im_user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends, so the deleted rows are written into
      // the main file; VACUUM cannot run inside a transaction, which the next check guards.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IMUserInfoDao getImUserInfoDao() {
    // The fast path returns without locking once the DAO exists; only the first callers take the
    // lock.
    if (imUserInfoDao != null) {
      return imUserInfoDao;
    } else {
      synchronized(this) {
        if(imUserInfoDao == null) {
          imUserInfoDao = new IMUserInfoDaoImpl(this);
        }
        return imUserInfoDao;
      }
    }
  }
}
