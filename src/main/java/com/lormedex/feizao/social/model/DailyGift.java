/*
 * Gson fills these fields from the day, status and gifts keys; gifts stays null when its key is
 * absent.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 签到条中的一天：第几天、签到状态（1 已签到）、当天礼物图片
 */
public class DailyGift {

    @SerializedName("day")
    public int day;

    @SerializedName("status")
    public int status;

    @SerializedName("gifts")
    public List<String> gifts;
}
