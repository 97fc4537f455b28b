/*
 * Caches a nickname and avatar per IM user id in the current user's AppDatabase through
 * IMUserInfoDao. A save first reads any existing row, so only those two fields change and the rest
 * of the row is kept. A read returns whatever row the DAO yields for the uid.
 */
package com.lormedex.feizao.database;

import android.content.Context;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;

/**
 * IM 用户信息缓存（昵称、头像），存在当前用户的 AppDatabase 里
 */
public class UserInfoDatabase {

    /** 保存或更新 uid 的昵称和头像，其余字段保持不变 */
    public static void saveUserInfo(Context context, String uid, String nickName, String headPic) {
        IMUserInfoDao dao = AppDatabase.getDatabase().getImUserInfoDao();
        IMUserInfo info = dao.getUserInfo(uid);
        if (info == null) {
            info = new IMUserInfo();
            info.uid = uid;
        }
        info.nickName = nickName;
        info.headPic = headPic;
        dao.insert(info);
    }

    public static IMUserInfo getUserInfo(Context context, String uid) {
        return AppDatabase.getDatabase().getImUserInfoDao().getUserInfo(uid);
    }
}
