/*
 * Plain data for one room activity: counts, target, pair list and logo link fields, with no
 * behavior.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 直播间活动
 */
public class LiveRoomActivityBean {
    public String activityId;
    public int activityPropertyCount;
    public int targetNum;
    public List<PairInfo> pairInfos;
    /** 活动图标 */
    public String logo;
    /** 点图标跳转的标识，空为不跳转 */
    public String logoJumpKey;
    public String logoJumpUrl;
}
