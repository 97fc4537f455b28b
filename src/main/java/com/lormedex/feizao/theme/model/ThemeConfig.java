/*
 * Holds theme settings: two mutable static values shared app-wide, plus color strings on one
 * eagerly created shared instance.
 */
package com.lormedex.feizao.theme.model;

public class ThemeConfig {
    //皮肤id
    public static int themeId = 2;
    //是否显示直播按钮
    public static boolean isShowLive = false;
    public String mainBackground ;//背景
    public String mainString ;//文本色 字体色
    public String mainStringPressed; //按下时的文本色

    private static final ThemeConfig INSTANCE = new ThemeConfig();

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }
}
