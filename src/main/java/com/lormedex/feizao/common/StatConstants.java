/*
 * Holds the stat report endpoint, resolved once through ApiUrls when the class loads.
 */
package com.lormedex.feizao.common;

import cn.lormedex.feizao.net.url.ApiUrls;

/**
 * 统计上报
 */
public class StatConstants {

    public static final String REPORT_URL = ApiUrls.getUrl("/stat/report");
}
