/*
 * Holds a received gift's image, name and count; SerializedName fixes the JSON keys even if the
 * fields are renamed.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 收到的礼物：图片、名称、数量
 */
public class ReceiveGift {

    @SerializedName("img")
    public String img;

    @SerializedName("name")
    public String name;

    @SerializedName("num")
    public int num;
}
