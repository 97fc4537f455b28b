/*
 * Online audience response: a total count plus a list of LiveAudience entries.
 */
package com.lormedex.feizao.live.model.http;

import java.util.List;

/**
 * 直播间在线观众
 */
public class GetLiveAudiences {
    public int total;
    public List<LiveAudience> list;
}
