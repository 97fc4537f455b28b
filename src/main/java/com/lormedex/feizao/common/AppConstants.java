package com.lormedex.feizao.common;

/**
 * 应用常量
 */
public class AppConstants {

    /** 包标识，随统计上报 */
    public static final String PACKAGE_ID = "com.lormedex.feizao";
}
