/*
 * Gson model; personality and interest come back as one string each, not as lists.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * 编辑资料的结果：保存后的签名与标签
 */
public class SocialEditResult {

    @SerializedName("description")
    public String description;

    @SerializedName("personality")
    public String personality;

    @SerializedName("interest")
    public String interest;
}
