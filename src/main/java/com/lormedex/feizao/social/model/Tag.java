/*
 * Gson model of one tag: a numeric id and a display name.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * 标签
 */
public class Tag {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;
}
