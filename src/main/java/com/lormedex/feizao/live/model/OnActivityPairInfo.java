/*
 * Carries one activity's pairing progress as a list of PairInfo entries.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 直播间活动的配对进度
 */
public class OnActivityPairInfo {
    public String activityId;
    public List<PairInfo> pairInfos;
}
