/*
 * One guard of the anchor, with profile, cost, type and timeType, all as strings.
 */
package com.lormedex.feizao.live.model.http;

/**
 * 主播守护
 */
public class LiveAnchorGuard {
    public String uid;
    public String nickname;
    public String headPic;
    public String cost;
    public String type;
    public String timeType;
}
