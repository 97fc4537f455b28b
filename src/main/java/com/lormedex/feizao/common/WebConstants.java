/*
 * Holds relative H5 page paths and turns them into full addresses through ApiUrls.getUrl, the same
 * resolver used for API endpoints.
 */
package com.lormedex.feizao.common;

import cn.lormedex.feizao.net.url.ApiUrls;

/**
 * H5 页面地址。页面与接口同一服务器
 */
public class WebConstants {

    /** 粉丝勋章说明 */
    public static final String FANS_MEDAL_HELP_URL = "/h5/help/fansMedal";

    /** 红包页面，地址含此路径的页面显示帮助图标 */
    public static final String REDPACKET_WEB_URL = "/h5/redPacket";

    /** 红包说明 */
    public static final String REDPACKET_HELP_URL = "/h5/help/redPacket";

    /** 充值页面 */
    public static final String RECHARGE_WEB_URL = "/h5/recharge";

    /** 直播攻略 */
    public static final String LIVE_STRATEGY = "/h5/live/strategy";

    /** 私聊付费 */
    public static final String URL_SOCIAL_PAY = "/h5/social/pay";

    /** 守护榜，地址后接用户 id */
    public static final String WEB_USER_GUARD_LIST_URL = "/h5/guard/list?uid=";

    /**
     * Gives the same result as getWebUrl.
     */
    public static String getFullWebMDomain(String path) {
        return getWebUrl(path);
    }

    public static String getWebUrl(String path) {
        return ApiUrls.getUrl(path);
    }
}
