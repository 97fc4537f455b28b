package com.lormedex.feizao.common;

/**
 * 应用常量
 */
public class AppConstants {

    /** 包标识，随统计上报 */
    public static final String PACKAGE_ID = "com.lormedex.feizao";

    /** 打开会话页的请求码 */
    public static final int CONVERSATION_REQUEST_CODE = 0x201;
}
