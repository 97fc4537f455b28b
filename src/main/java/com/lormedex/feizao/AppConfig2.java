/*
 * Holds compile-time build constants (application id, build type, version code and name) plus
 * debug, logging and push switches, read directly as static fields.
 */
package com.lormedex.feizao;

/** 配置信息 */
public final class AppConfig2 {
    /** 是否是调试模式 */
    public static final boolean isDebug = false;
    public static final String applicationId = "com.kuaikanhaozb.tv";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 498;
    public static final String versionName = "4.9.8";

    public static final boolean isLoggingEnabled = true;

    public static final boolean isPushEnabled = true;
}
