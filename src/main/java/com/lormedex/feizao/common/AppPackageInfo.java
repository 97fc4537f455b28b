package com.lormedex.feizao.common;

/**
 * 安装包信息：上报给服务器的包 id
 */
public class AppPackageInfo {

    /** 包 id，区分同一应用的不同安装包 */
    public static String packageId = "1";

    /** 已认证的主播 */
    public static final String VERIFIED = "1";
}
