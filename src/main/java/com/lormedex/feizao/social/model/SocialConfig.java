/*
 * Gson model of the flags that describe how far the user's social setup has gone. Each of the
 * seven flags is a primitive boolean, so a key missing from the response reads as false. toString
 * prints all seven in declaration order, for example SocialConfig{complete=true, editSex=false,
 * chatUser=false, ...}.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * 社交配置：用户资料的完成情况
 */
public class SocialConfig {

    /** 已登记生日和性别 */
    @SerializedName("complete")
    public boolean complete;

    /** 性别还可以修改 */
    @SerializedName("editSex")
    public boolean editSex;

    /** 聊天用户（不需要完善资料） */
    @SerializedName("chatUser")
    public boolean chatUser;

    /** 已上传头像 */
    @SerializedName("uploadHead")
    public boolean uploadHead;

    /** 已设置标签 */
    @SerializedName("setTag")
    public boolean setTag;

    /** 女主播 */
    @SerializedName("womanModerator")
    public boolean womanModerator;

    /** 已授权 */
    @SerializedName("auth")
    public boolean auth;

    @Override
    public String toString() {
        return "SocialConfig{complete=" + complete + ", editSex=" + editSex + ", chatUser=" + chatUser
                + ", uploadHead=" + uploadHead + ", setTag=" + setTag + ", womanModerator=" + womanModerator
                + ", auth=" + auth + "}";
    }
}
