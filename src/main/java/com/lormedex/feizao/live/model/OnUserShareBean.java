/*
 * Reports that a user shared the room; SerializedName maps the JSON keys uid and nickname onto the
 * fields uId and nickName.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户分享了直播间
 */
public class OnUserShareBean {
    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    public String type;
    public int level;
    public int moderatorLevel;
    public String guardType;
    public String[] medals;
    public String familyMedal;
    public String fansMedal;
}
