/*
 * Maps level keys to icon values; the JSON key is the field name, levels.
 */
package com.lormedex.feizao.common.api.bean;

import java.util.Map;

/**
 * 等级配置：等级 -> 等级图标
 */
public class LevelConfig {

    public Map<String, String> levels;
}
