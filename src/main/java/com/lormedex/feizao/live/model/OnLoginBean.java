/*
 * Gson fills these fields from JSON. The keys uid, nickname, lowkeyEnter and androidSvgaMount map
 * to uId, nickName, lowKeyEnter and androidMount.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class OnLoginBean {

    /**
     * Here oln is parsed as an int, while LiveRoomInfoBean reads the same key as a string.
     */
    @SerializedName("oln")
    public int onlineNumber;
    public int type;
    public String cid;
    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    public int level;
    public int moderatorLevel;
    public String headPic;
    public String[] medals;
    public String fansMedal;
    public boolean isGuard;
    @SerializedName("lowkeyEnter")
    public String lowKeyEnter;
    public String guardType;

    public String familyMedal;
    public String sex;
    public int guardTimeType;
    @SerializedName("androidSvgaMount")
    public String androidMount;
    public String mountId;
    public String mountAction;
    public String mountName;
}
