/*
 * Keys for web addresses kept in PreferenceStore, with readers that turn a missing value into an
 * empty string and build full addresses from a key.
 */
package com.lormedex.feizao.common;

import com.gj.basemodule.preference.PreferenceStore;

/**
 * 保存在本地的网页地址等配置的键
 */
public class PrefKeys {

    // 粉丝勋章说明
    public static final String FANS_QUESTION_URL = "fans_question_url";
    // 粉丝勋章体系
    public static final String FANS_SYSTEM_URL = "fans_system_url";
    // 守护
    public static final String GUARD_URL = "guard_url";
    // 座驾
    public static final String DRIVER_URL = "driver_url";
    // 直播间分享
    public static final String LIVE_SHARE_URL = "live_share_url";
    // 一元粉丝团
    public static final String ONE_YUAN_FANS = "one_yuan_fans_url";
    // 直播间规则
    public static final String ROOM_RULES = "room_rules_url";
    // 购买道具
    public static final String URL_BUY_PROP = "buy_prop_url";
    // 充值
    public static final String URL_RECHARGE = "recharge_url";

    /** 保存的值，没有时为空串 */
    public static String getString(String key) {
        String value = PreferenceStore.getInstance().getString(key);
        return value == null ? "" : value;
    }

    /** 保存的网页地址，没有时为空串 */
    public static String getUrl(String key) {
        return getString(key);
    }

    /** 完整网页地址：http 开头的原样返回，否则按 key 取保存的地址，key 后的查询串接在后面 */
    public static String getFullUrl(String keyOrUrl) {
        if (keyOrUrl.startsWith("http")) {
            return keyOrUrl;
        }
        int query = keyOrUrl.indexOf('?');
        return query < 0 ? getUrl(keyOrUrl) : getUrl(keyOrUrl.substring(0, query)) + keyOrUrl.substring(query);
    }
}
