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

    private LoginSession() {
        loggedIn = PreferenceStore.getInstance().getBoolean("logged_in");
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
}
