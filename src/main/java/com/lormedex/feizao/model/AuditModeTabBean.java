package com.lormedex.feizao.model;

import java.util.List;

/**
 * 配置的首页 tab：showTabs 为 tab 名（chat/hot/new/nearby/recommend）的顺序，defaultTab 为默认选中的名字
 */
public class AuditModeTabBean {
    public List<String> showTabs;
    public String defaultTab;
}
