package com.gj.basemodule.common;

import com.gj.basemodule.preference.PreferenceStore;
import com.google.gson.annotations.SerializedName;

/**
 * 应用配置：启动数据里的广告，以及上次登录的用户
 */
public class AppConfig {

    private static AppConfig instance;

    /** 启动广告图 */
    @SerializedName("adPic")
    public String adPic;

    /** 广告跳转类型：1 网页，2 直播间，3 用户主页 */
    @SerializedName("adPicJumpType")
    public int adPicJumpType;

    /** 广告跳转地址 */
    @SerializedName("adPicJumpAddr")
    public String adPicJumpAddr;

    /** 首次登录后是否展示推荐关注 */
    @SerializedName("showRecommend")
    public boolean showRecommend;

    /** 用户勋章等图片的地址前缀 */
    @SerializedName("usermodel_base")
    public String usermodel_base;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void updateInfo(AppConfig config) {
        adPic = config.adPic;
        adPicJumpType = config.adPicJumpType;
        adPicJumpAddr = config.adPicJumpAddr;
        showRecommend = config.showRecommend;
        usermodel_base = config.usermodel_base;
    }

    public void updateLastLoginUserNickname(String nickname) {
        PreferenceStore.getInstance().put("last_login_nickname", nickname);
    }

    public void updateLastLoginUserAvatar(String avatar) {
        PreferenceStore.getInstance().put("last_login_avatar", avatar);
    }

    public void updateLastLoginUserPlatform(int platform) {
        PreferenceStore.getInstance().put("last_login_platform", String.valueOf(platform));
    }
}
