/*
 * Gson target for one fans rank page with the caller's rank and total.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播的粉丝榜：一页粉丝与自己的排名
 */
public class LiveFansRankBean {
    // 自己的排名，0 为没有该主播的粉丝勋章
    @SerializedName("myRank")
    public int myRank;

    // 粉丝勋章总数
    @SerializedName("totalFans")
    public int totalFans;

    /**
     * Empty rather than null when the reply lacks this key.
     */
    @SerializedName("list")
    public List<LiveRoomRankBean> list = new ArrayList<>();
}
