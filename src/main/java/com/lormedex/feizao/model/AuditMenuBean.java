/*
 * Holds the configured list of menu names for the home page.
 */
package com.lormedex.feizao.model;

import java.util.List;

/**
 * 配置的首页菜单按钮，如 "live"
 */
public class AuditMenuBean {
    public List<String> showMenus;
}
