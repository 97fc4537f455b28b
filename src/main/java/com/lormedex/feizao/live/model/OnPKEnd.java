package com.lormedex.feizao.live.model;

/**
 * PK 结束；type 1 为时间到结束，2 为主播提前结束（endMid 为结束的一方）
 */
public class OnPKEnd {
    public String pkId;
    public int type;
    public String endMid;
    public boolean showPunish;
    public String punishPic;
}
