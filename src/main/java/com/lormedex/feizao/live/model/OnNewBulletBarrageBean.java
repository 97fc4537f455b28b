/*
 * Gson fills these public fields from JSON. The keys uid, nickname, mid and rid are bound to uId,
 * nickName, mId and rId, and every other field uses its own name as the key.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class OnNewBulletBarrageBean {
    public String payload;
    public String oldPayload;

    public int moderatorLevel;

    public String backgroundImgKey;

    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    public String headPic;

    public int level;
    public String verified;

    /**
     * Here isGuard is a String, not a boolean as in OnLoginBean.
     */
    public String isGuard;
    public int guardType;

    public String openUid;
    public String openHeadPic;
    public String openGuardType;
    public String openTimeType;

    public String btype;
    public String cost;
    public String jumpKey;
    public String backgroundImg;

    public int timeType;

    public int type;

    @SerializedName("mid")
    public String mId;
    @SerializedName("rid")
    public String rId;

}
