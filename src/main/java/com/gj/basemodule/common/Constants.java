package com.gj.basemodule.common;

/**
 * 常量
 */
public class Constants {

    /** 主播等级图标前缀 */
    public static final String USER_ANCHOR_LEVEL_PIX = "anchor_level_";

    /** 用户等级图标前缀 */
    public static final String USER_LEVEL_PIX = "user_level_";

    /** 渠道包名 */
    public static final String PACKAGE_ID = com.lormedex.feizao.common.AppConstants.PACKAGE_ID;
}
