/*
 * Room DAO that caches IM user profiles and reads one back by uid.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.gj.basemodule.db.model.IMUserInfo;

/**
 * IM 用户信息缓存的读写
 */
@Dao
public interface IMUserInfoDao {

    /** 同一 uid 已有时整行替换 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IMUserInfo userInfo);

    /**
     * Returns null when no row has that uid.
     */
    @Query("SELECT * FROM im_user_info WHERE uid = :uid LIMIT 1")
    IMUserInfo getUserInfo(String uid);
}
