/*
 * The root address is built once, when the class loads, from ApiUrls with path /.
 */
package com.lormedex.feizao.common;

import cn.lormedex.feizao.net.url.ApiUrls;

/**
 * 页面与接口地址
 */
public class AppUrls {

    public static final String BASE_URL = ApiUrls.getUrl("/");
}
