/*
 * One live anchor listed for PK invites, with rid, mid, nickname and headPic.
 */
package com.lormedex.feizao.live.model;

/**
 * 直播中的主播（PK 邀请列表）
 */
public class OnlineAnchor {
    public String rid;
    public String mid;
    public String nickname;
    public String headPic;
}
