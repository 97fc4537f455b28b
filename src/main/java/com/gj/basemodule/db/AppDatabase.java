/*
 * Declares the Room database that holds IMUserInfo rows. It hands out one cached instance whose
 * file name starts with the current user's id.
 */
package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.ToastUtils;

@Database(entities = {IMUserInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract IMUserInfoDao getImUserInfoDao();


    public static AppDatabase getDatabase() {
        if (instance == null) {
            // The file name is fixed when the first instance is built; id "123" opens
            // "123gjDB.db". After a user change, that file stays in use until destroyInstance()
            // clears the cache.
            instance = Room.databaseBuilder(ToastUtils.getContext().getApplicationContext(), AppDatabase.class, UserInfoConfig.getInstance().id + "gjDB.db")
                    .allowMainThreadQueries()//允许在主线程进行读写操作（不建议使用）
                    .fallbackToDestructiveMigration()//缺少迁移时清空并重建数据库
                    .build();
        }

        return instance;
    }

    // Closes the cached database and clears it, so the next getDatabase() builds again for the
    // current id; getDatabase() must have run first.
    public void destroyInstance() {
        instance.close();
        instance = null;
    }

}
