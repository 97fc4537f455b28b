/*
 * Gson target that pairs a playing flag with an anchor id, each bound to an explicit JSON key.
 */
package com.lormedex.feizao.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间是否在播
 */
public class RoomIsPlayingBean {

    @SerializedName("isPlaying")
    public boolean isPlaying;

    /** 主播的用户 id */
    @SerializedName("mid")
    public String mid;
}
