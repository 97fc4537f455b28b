package com.lormedex.feizao.common;

import com.lormedex.feizao.R;

/**
 * 地址与图片加载等常量
 */
public class UrlConstants {

    /** 头像加载选项：加载中与失败时显示的占位图 */
    public static final int AVATAR_OPTION = R.drawable.icon_loading_mini;
}
