/*
 * Reads, through one shared instance, a named cookie that the shared API client holds for the
 * server's root URL.
 */
package com.lonzh.lib.network;

import cn.lormedex.feizao.net.url.ApiUrls;

import tv.zenlemex.core.network.ApiClient;

/**
 * 网络请求的辅助：读取服务器设置的 cookie
 */
public class ApiHelper {

    private static final ApiHelper INSTANCE = new ApiHelper();

    public static ApiHelper getInstance() {
        return INSTANCE;
    }

    /** 服务器设置的名为 name 的 cookie 的值，没有时为 null */
    public String getCookie(String name) {
        return ApiClient.getInstance().getCookie(ApiUrls.getUrl("/"), name);
    }
}
