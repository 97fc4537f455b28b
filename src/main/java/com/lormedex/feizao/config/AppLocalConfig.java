/*
 * Eager singleton whose isLogged field is overwritten from LoginSession on every getInstance call,
 * so a held reference can be stale until the next call.
 */
package com.lormedex.feizao.config;

import com.gj.basemodule.session.LoginSession;

/**
 * 本地配置：登录状态取自 LoginSession
 */
public class AppLocalConfig {

    private static final AppLocalConfig INSTANCE = new AppLocalConfig();

    /** 是否已登录，每次 getInstance 时刷新 */
    public boolean isLogged;

    private AppLocalConfig() {
    }

    public static AppLocalConfig getInstance() {
        INSTANCE.isLogged = LoginSession.getInstance().loggedIn;
        return INSTANCE;
    }
}
