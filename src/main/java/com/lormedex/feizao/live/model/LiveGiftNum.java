/*
 * Gson maps the JSON keys num, tag and targetPid onto three string fields.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveGiftNum {

    @SerializedName("num")
    public String num;

    @SerializedName("tag")
    public String tag;

    @SerializedName("targetPid")
    public String targetPid;
}
