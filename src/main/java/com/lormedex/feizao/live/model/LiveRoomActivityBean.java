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
}
