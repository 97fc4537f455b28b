/*
 * Keeps login and teen-mode state in a shared instance that loads from PreferenceStore once, on
 * the first getInstance. Each setter changes the field and writes the same key, so memory and
 * storage stay in step.
 */
package com.gj.basemodule.session;

import com.gj.basemodule.preference.PreferenceStore;

/**
 * 登录状态，保存在本地
 */
public class LoginSession {

    private static LoginSession instance;

    /** 是否已登录 */
    public boolean loggedIn;

    /** 启动时是否有待进入的直播间 */
    public boolean hasLiveRoom;

    /** 是否处于青少年模式 */
    public boolean teenMode;

    /** 青少年模式密码，四位数字 */
    public String teenModePassword;

    /**
     * hasLiveRoom is not stored, so it starts false on every launch; without saved data the flags
     * read false and the password null.
     */
    private LoginSession() {
        loggedIn = PreferenceStore.getInstance().getBoolean("logged_in");
        teenMode = PreferenceStore.getInstance().getBoolean("teen_mode");
        teenModePassword = PreferenceStore.getInstance().getString("teen_mode_password");
    }

    public static synchronized LoginSession getInstance() {
        if (instance == null) {
            instance = new LoginSession();
        }
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        PreferenceStore.getInstance().put("logged_in", loggedIn);
    }

    public void setTeenMode(boolean teenMode) {
        this.teenMode = teenMode;
        PreferenceStore.getInstance().put("teen_mode", teenMode);
    }

    public void setTeenModePassword(String teenModePassword) {
        this.teenModePassword = teenModePassword;
        PreferenceStore.getInstance().put("teen_mode_password", teenModePassword);
    }
}
