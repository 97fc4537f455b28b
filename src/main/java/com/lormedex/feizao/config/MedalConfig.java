package com.lormedex.feizao.config;

import java.util.Map;

/**
 * 徽章配置：徽章 id -> 徽章图标
 */
public class MedalConfig {

    public Map<String, String> medals;
}
