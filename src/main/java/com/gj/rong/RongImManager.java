/*
 * Eagerly created singleton that wraps RongIMClient for signing out of IM.
 */
package com.gj.rong;

import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 连接管理
 */
public class RongImManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final RongImManager INSTANCE = new RongImManager();

    public static RongImManager getInstance() {
        return INSTANCE;
    }

    /** 退出 IM，不再接收消息 */
    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
