/*
 * Process-wide holder of server-sent app settings plus a few local flags, reached through
 * getInstance. Server fields are named for JSON by SerializedName and reach the single instance
 * only through updateInfo, which copies them from another AppConfig. Last-login details and the
 * medal red-dot state are written to PreferenceStore. jpushRegisted and levelConfigs live only in
 * memory.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.preference.PreferenceStore;
import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.model.AuditMenuBean;
import com.lormedex.feizao.model.AuditModeTabBean;

/**
 * 应用配置：启动数据里的广告，以及上次登录的用户
 */
public class AppConfig {

    /**
     * Created on the first getInstance call and never replaced.
     */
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

    /** 推送的 registration id 是否已注册到服务器 */
    public boolean jpushRegisted;

    /** 等级配置：类型 -> 等级配置 */
    public final java.util.Map<String, com.lormedex.feizao.common.api.bean.LevelConfig> levelConfigs = new java.util.HashMap<>();

    /** 是否接收私信提醒 */
    public boolean isReceiverPush = true;

    /** 网络诊断时 traceroute 的域名 */
    @SerializedName("traceDomain")
    public String traceDomain;

    /** 首页 tab 列表（审核模式等按配置展示） */
    @SerializedName("tabs")
    public AuditModeTabBean tabs;

    /** 首页菜单按钮列表，含 "live" 时显示开播按钮 */
    @SerializedName("menus")
    public AuditMenuBean menus;

    /** 是否显示语音聊天 tab */
    @SerializedName("showChat")
    public boolean showChat;

    /** 首页推荐 Banner：2 不显示 */
    @SerializedName("showBanner")
    public int showBanner;

    /** 首页默认 tab 的位置，-1 为未配置 */
    @SerializedName("liveDefaultTabIndex")
    public int liveDefaultTabIndex = -1;

    /** 直播间是否显示守护 */
    @SerializedName("showGuard")
    public boolean showGuard;

    /** 守护有新内容时提示 */
    @SerializedName("guardNewTip")
    public boolean sp_guard_new_tip;

    /** 同一用户的座驾进场效果最短间隔（秒） */
    @SerializedName("mountDisplayFreq")
    public long mountDisplayFreq;

    /** 禁言时长（秒） */
    @SerializedName("banTime")
    public long banTime;

    /** 直播间粉丝勋章的红点，看过后不再显示 */
    public boolean isShowMedalRed;

    /**
     * synchronized, so concurrent first calls create a single instance and read the preference
     * once.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            // The preference records that the red dot was seen, so a stored true yields false
            // here.
            instance.isShowMedalRed = !PreferenceStore.getInstance().getBoolean("live_medal_red_read");
        }
        return instance;
    }

    /**
     * Copies only the server fields. jpushRegisted, levelConfigs, isReceiverPush and
     * isShowMedalRed keep their local values.
     */
    public void updateInfo(AppConfig config) {
        adPic = config.adPic;
        adPicJumpType = config.adPicJumpType;
        adPicJumpAddr = config.adPicJumpAddr;
        showRecommend = config.showRecommend;
        tabs = config.tabs;
        menus = config.menus;
        showChat = config.showChat;
        showBanner = config.showBanner;
        liveDefaultTabIndex = config.liveDefaultTabIndex;
        usermodel_base = config.usermodel_base;
        showGuard = config.showGuard;
        sp_guard_new_tip = config.sp_guard_new_tip;
        mountDisplayFreq = config.mountDisplayFreq;
        banTime = config.banTime;
        traceDomain = config.traceDomain;
    }

    public void updateLiveMedalRed(boolean show) {
        isShowMedalRed = show;
        // Stored inverted to match getInstance: show false saves true.
        PreferenceStore.getInstance().put("live_medal_red_read", !show);
    }

    public void updateLastLoginUserNickname(String nickname) {
        PreferenceStore.getInstance().put("last_login_nickname", nickname);
    }

    public void updateLastLoginUserAvatar(String avatar) {
        PreferenceStore.getInstance().put("last_login_avatar", avatar);
    }

    public void updateLastLoginUserPlatform(int platform) {
        // Kept as a string; for example, platform 2 is stored as "2".
        PreferenceStore.getInstance().put("last_login_platform", String.valueOf(platform));
    }

    public void updateJpushRegistrationStatus(boolean registed) {
        jpushRegisted = registed;
    }

    /** 保存 type 类型的等级配置 */
    public void parseLevelConfigInfo(com.lormedex.feizao.common.api.bean.LevelConfig config, String type) {
        // A second config for the same type replaces the first.
        levelConfigs.put(type, config);
    }

    /** 上次登录的账号和加密后的密码 */
    public void updateLastLoginNameSecret(String name, String secret) {
        PreferenceStore.getInstance().put("last_login_name", name);
        PreferenceStore.getInstance().put("last_login_secret", secret);
    }
}
