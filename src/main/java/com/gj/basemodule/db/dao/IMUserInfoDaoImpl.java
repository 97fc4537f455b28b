/*
 * Implements IMUserInfoDao on a RoomDatabase. insert writes one IMUserInfo inside a transaction
 * through a prepared insertion adapter. getUserInfo runs a one-parameter query and maps the first
 * row into a new IMUserInfo. The bind order in the adapter and the column names read back must
 * both match the im_user_info columns listed in the insert statement.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMUserInfo;

/**
 * Room's generated implementation of IMUserInfoDao (written out as the Room compiler would, built
 * with Room's runtime).
 */
public final class IMUserInfoDaoImpl implements IMUserInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IMUserInfo> __insertionAdapterOfIMUserInfo;

  public IMUserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO, so the same insert statement is reused for every insert.
    this.__insertionAdapterOfIMUserInfo = new EntityInsertionAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new object gets its row id from SQLite.
        // Any conflict on a key or unique column deletes the old row before the new one is
        // inserted.
        return "INSERT OR REPLACE INTO `im_user_info` (`id`,`uid`,`nickname`,`attention`,`level`,`headPic`,`sex`,`locationCity`,`verified`,`moderatorLevel`,`type`,`messageCardAvailable`,`isAttentionTogether`,`canRead`,`canChat`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // Bind indexes 1 to 15 follow the column order in createQuery; shifting one of them
        // misplaces every later column.
        stmt.bindLong(1, value.id);
        bindString(stmt, 2, value.uid);
        bindString(stmt, 3, value.nickName);
        // Booleans are stored as 1 or 0, and getUserInfo reads any non-zero value back as true.
        stmt.bindLong(4, value.attention ? 1 : 0);
        bindString(stmt, 5, value.level);
        bindString(stmt, 6, value.headPic);
        bindString(stmt, 7, value.sex);
        bindString(stmt, 8, value.locationCity);
        stmt.bindLong(9, value.verified ? 1 : 0);
        bindString(stmt, 10, value.moderatorLevel);
        stmt.bindLong(11, value.type);
        stmt.bindLong(12, value.messageCardAvailable ? 1 : 0);
        stmt.bindLong(13, value.isAttentionTogether ? 1 : 0);
        stmt.bindLong(14, value.canRead ? 1 : 0);
        stmt.bindLong(15, value.canChat ? 1 : 0);
      }
    };
  }

  /**
   * bindString does not accept null, so null strings are bound as SQL NULL.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final IMUserInfo userInfo) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is never reached, endTransaction rolls back, so an exception
    // during the insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IMUserInfo getUserInfo(final String uid) {
    final String _sql = "SELECT * FROM im_user_info WHERE uid = ? LIMIT 1";
    // The statement comes from Room's pool and is released in finally so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied, so it stays open until it is closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final IMUserInfo _result;
      // Only the first row is read; with no match the result is null.
      if (_cursor.moveToFirst()) {
        _result = new IMUserInfo();
        // getColumnIndexOrThrow fails if the table lacks a column that IMUserInfo expects.
        _result.id = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        _result.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
        _result.nickName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nickname"));
        _result.attention = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "attention")) != 0;
        _result.level = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "level"));
        _result.headPic = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "headPic"));
        _result.sex = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sex"));
        _result.locationCity = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity"));
        _result.verified = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "verified")) != 0;
        _result.moderatorLevel = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel"));
        _result.type = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type"));
        _result.messageCardAvailable = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable")) != 0;
        _result.isAttentionTogether = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether")) != 0;
        _result.canRead = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "canRead")) != 0;
        _result.canChat = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "canChat")) != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
