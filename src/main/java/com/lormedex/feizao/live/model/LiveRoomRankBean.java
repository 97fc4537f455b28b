/*
 * Gson target for one ranked user; each SerializedName matches its field name, so renaming a field
 * keeps the JSON key.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间排行榜（房间贡献榜、粉丝榜）中的一名用户
 */
public class LiveRoomRankBean {
    /**
     * Read as a long, so ids beyond the int range fit.
     */
    @SerializedName("uid")
    public long uid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    // 用户等级
    @SerializedName("level")
    public int level;

    // 贡献值
    @SerializedName("cost")
    public long cost;

    // 粉丝勋章图片，拼在图片地址前缀后
    @SerializedName("fansMedal")
    public String fansMedal;
}
