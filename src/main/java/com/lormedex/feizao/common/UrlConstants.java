package com.lormedex.feizao.common;

import com.lormedex.feizao.R;

/**
 * 地址与图片加载等常量
 */
public class UrlConstants {

    /** 头像加载选项：加载中与失败时显示的占位图 */
    public static final int AVATAR_OPTION = R.drawable.icon_loading_mini;

    /** 直播间 socket 地址：host, port, 会话 id（PHPSESSID）, 用户 id, 房间 id */
    public static final String SOCKET_URL_FORMAT = "ws://%s:%d/?sid=%s&uid=%s&rid=%s";

    /** 请求登录的请求码，登录成功后重连直播间 */
    public static final int REQUEST_CODE_LOGIN = 0x110;
    public static final int LOGIN_REQUEST_CODE = REQUEST_CODE_LOGIN;
    /** 举报页面（服务器上的网页） */
    public static final String REPORT_URL = "/h5/report";

    /** 发言前请求登录 */
    public static final int LOGIN_CHAT = REQUEST_CODE_LOGIN;
}
