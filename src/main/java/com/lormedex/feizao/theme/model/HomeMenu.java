package com.lormedex.feizao.theme.model;

/**
 * 首页 tab 菜单项：id 0 热门，1 最新，2 附近，3 推荐，5 语音聊天
 */
public class HomeMenu {
    public int id = -1;
    public String name;
    public boolean isSelected;
}
