/*
 * Holds free-form string configs by key; the map is null until it is filled.
 */
package com.lormedex.feizao.common.api.bean;

import java.util.Map;

/**
 * 附加配置：键值对
 */
public class ExtraConfig {

    public Map<String, String> configs;
}
