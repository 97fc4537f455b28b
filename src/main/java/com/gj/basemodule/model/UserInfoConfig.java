/*
 * Holds the signed-in user's profile in one lazily built, shared instance. getInstance fills the
 * account, uid, nearby counters and seen-tip flags from PreferenceStore; the server fields
 * (nickname, balance, levels and the rest) stay empty until updateInfo copies them from a parsed
 * response. Most update methods write the field and the matching preference key together, so the
 * value survives a restart, while updateInfo and updateCoin change memory only. logout drops the
 * instance so the next getInstance reloads from storage.
 */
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

    /** 主播自己的直播间号，不是主播时为空 */
    @SerializedName("rid")
    public String rid;

    /** 首充激励信息（最近进入的直播间下发） */
    public com.lormedex.feizao.social.model.FirstCharge encourageFirstRechargeInfo;

    /** 附近：启动 App 的次数、上次进入附近时的启动次数、是否做过个性化设置、进入上传头像页的日期、是否显示过授权弹窗 */
    public int enterAppCount;
    public int lastEnterNearbyCount;
    public boolean isDoPersonalitySettings;
    public String lastEnterUploadAvatarTime;
    public boolean hadShowAuthDialog;

    /** 余额 */
    @SerializedName("coin")
    public String coin;

    /** 低于此余额时提示充值 */
    @SerializedName("lowCoin")
    public String lowCoin;

    /** 主播等级 */
    @SerializedName("moderatorLevel")
    public int moderatorLevel;

    /** 新手期截止时间（秒） */
    @SerializedName("beginnerDeadline")
    public long beginnerDeadline;

    /** 看过的提示：直播间公聊、广播卡、游戏、福利宝箱动画 */
    public boolean isReadLiveChat;
    public boolean isShowUseBroadcast;
    public boolean isOpenGame;
    public boolean isShowWelfareBoxAnim;

    /**
     * Synchronized so two threads can't each build an instance. Missing keys fall back to an empty
     * id, zero counters and false flags; a stored count that isn't a number makes parseInt throw
     * NumberFormatException.
     */
    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            instance = new UserInfoConfig();
            instance.account = PreferenceStore.getInstance().getString("account");
            // 登录后保存的用户 id，未登录为空串
            String uid = PreferenceStore.getInstance().getString("uid");
            instance.id = uid == null ? "" : uid;
            String enterCount = PreferenceStore.getInstance().getString("enter_app_count");
            instance.enterAppCount = enterCount == null ? 0 : Integer.parseInt(enterCount);
            String nearbyCount = PreferenceStore.getInstance().getString("last_enter_nearby_count");
            instance.lastEnterNearbyCount = nearbyCount == null ? 0 : Integer.parseInt(nearbyCount);
            instance.isDoPersonalitySettings = PreferenceStore.getInstance().getBoolean("do_personality_settings");
            instance.lastEnterUploadAvatarTime = PreferenceStore.getInstance().getString("last_enter_upload_avatar_time");
            instance.hadShowAuthDialog = PreferenceStore.getInstance().getBoolean("had_show_auth_dialog");
            instance.isReadLiveChat = PreferenceStore.getInstance().getBoolean("read_live_chat");
            instance.isShowUseBroadcast = PreferenceStore.getInstance().getBoolean("show_use_broadcast");
            instance.isOpenGame = PreferenceStore.getInstance().getBoolean("open_game");
            instance.isShowWelfareBoxAnim = PreferenceStore.getInstance().getBoolean("show_welfare_box_anim");
        }
        return instance;
    }

    public void updateUsername(String account) {
        this.account = account;
        PreferenceStore.getInstance().put("account", account);
    }

    /**
     * Copies only the server fields listed here; account, rid, enterRoom, the first-charge info
     * and all locally persisted counters and flags keep their current values, and nothing is
     * written to preferences.
     */
    public void updateInfo(UserInfoConfig info) {
        id = info.id;
        nickname = info.nickname;
        headPic = info.headPic;
        isFirstLogin = info.isFirstLogin;
        sex = info.sex;
        coin = info.coin;
        lowCoin = info.lowCoin;
        moderatorLevel = info.moderatorLevel;
        beginnerDeadline = info.beginnerDeadline;
    }

    /**
     * The balance is kept in memory only; after logout and a new getInstance, coin is null until
     * updateInfo runs again.
     */
    public void updateCoin(String coin) {
        this.coin = coin;
    }

    public void updateIsReadLiveChat(boolean read) {
        isReadLiveChat = read;
        PreferenceStore.getInstance().put("read_live_chat", read);
    }

    public void updateIsShowUseBroadcast(boolean shown) {
        isShowUseBroadcast = shown;
        PreferenceStore.getInstance().put("show_use_broadcast", shown);
    }

    public void updateIsOpenGame(boolean opened) {
        isOpenGame = opened;
        PreferenceStore.getInstance().put("open_game", opened);
    }

    public void updateIsShowWelfareBoxAnim(boolean shown) {
        isShowWelfareBoxAnim = shown;
        PreferenceStore.getInstance().put("show_welfare_box_anim", shown);
    }

    /**
     * Writes the uid that getInstance reads back on the next launch.
     */
    public void updateUserId(String uid) {
        this.id = uid;
        PreferenceStore.getInstance().put("uid", uid);
    }

    public void updateLastEnterNearbyCount(int count) {
        lastEnterNearbyCount = count;
        // The count is saved as a string because getInstance reads it with getString and parses
        // it.
        PreferenceStore.getInstance().put("last_enter_nearby_count", String.valueOf(count));
    }

    public void updateIsDoPersonalitySettings(boolean done) {
        isDoPersonalitySettings = done;
        PreferenceStore.getInstance().put("do_personality_settings", done);
    }

    /** 进入上传头像页的日期（DateUtils.today） */
    public void updateLastEnterUploadAvatarTime(String day) {
        lastEnterUploadAvatarTime = day;
        PreferenceStore.getInstance().put("last_enter_upload_avatar_time", day);
    }

    public void updateHadShowAuthDialog(boolean shown) {
        hadShowAuthDialog = shown;
        PreferenceStore.getInstance().put("had_show_auth_dialog", shown);
    }

    /** 退出登录：清除本地的用户信息 */
    public static synchronized void logout() {
        PreferenceStore.getInstance().put("uid", null);
        PreferenceStore.getInstance().put("account", null);
        instance = null;
    }
}
