package com.gj.basemodule.model;

import com.gj.basemodule.preference.PreferenceStore;
import com.google.gson.annotations.SerializedName;

/**
 * 当前用户信息
 */
public class UserInfoConfig {

    private static UserInfoConfig instance;

    @SerializedName("id")
    public String id;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    /** 登录账号（手机号） */
    public String account;

    /** 性别：1 男，2 女 */
    @SerializedName("sex")
    public int sex;

    /** 是否首次登录 */
    @SerializedName("isFirstLogin")
    public boolean isFirstLogin;

    /** 登录后要进入的直播间 */
    public String enterRoom;

    /** 首充激励信息（最近进入的直播间下发） */
    public com.lormedex.feizao.social.model.FirstCharge encourageFirstRechargeInfo;

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            instance = new UserInfoConfig();
            instance.account = PreferenceStore.getInstance().getString("account");
            // 登录后保存的用户 id，未登录为空串
            String uid = PreferenceStore.getInstance().getString("uid");
            instance.id = uid == null ? "" : uid;
        }
        return instance;
    }

    public void updateUsername(String account) {
        this.account = account;
        PreferenceStore.getInstance().put("account", account);
    }

    public void updateInfo(UserInfoConfig info) {
        id = info.id;
        nickname = info.nickname;
        headPic = info.headPic;
        isFirstLogin = info.isFirstLogin;
        sex = info.sex;
    }

    public void updateUserId(String uid) {
        this.id = uid;
        PreferenceStore.getInstance().put("uid", uid);
    }

    /** 退出登录：清除本地的用户信息 */
    public static synchronized void logout() {
        PreferenceStore.getInstance().put("uid", null);
        PreferenceStore.getInstance().put("account", null);
        instance = null;
    }
}
