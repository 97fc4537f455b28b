/*
 * Gson model of one nearby user as HomeNearbyBinder shows it. sex is kept as a string, and
 * distance is a primitive double, so a missing key reads as 0.0.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * 附近的人
 */
public class NearbyUser {

    @SerializedName("uid")
    public String uid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    /** 1 男，2 女 */
    @SerializedName("sex")
    public String sex;

    @SerializedName("description")
    public String description;

    /** 距离，公里 */
    @SerializedName("distance")
    public double distance;
}
