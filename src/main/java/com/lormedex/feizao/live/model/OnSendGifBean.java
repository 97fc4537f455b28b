/*
 * Gson fills these public fields from JSON. The keys pid, pname, ptype and fromNickname are bound
 * to pId, pName, pType and fromNickName, and the rest use their own names. Nested values arrive as
 * an OnSendGifBonusBean and a list of PairInfo.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSendGifBean {
    /**
     * It is static, so Gson skips it when parsing.
     */
    public static final int ACTIVITY_TYPE_STAGE = 4;
    @SerializedName("pid")
    public String pId;
    @SerializedName("pname")
    public String pName;

    public String leftCoin;
    public String time;
    public String fromUid;
    public int fromLevel;
    public boolean fromIsGuard;
    public int fromType;
    public String locGift;
    public int fromModeratorLevel;

    @SerializedName("fromNickname")
    public String fromNickName;
    public String fromHeadPic;
    public String fromGuardType;
    /**
     * comboGiftNum, cost and leftCoin are strings while num and comboNum are ints, so using the
     * strings as numbers needs parsing.
     */
    public String comboGiftNum;
    public String cost;
    public boolean combo;
    public int num;
    public int comboNum;
    public String msgId;
    @SerializedName("ptype")
    public int pType;
    public String[] fromMedals;
    public String pkgItemsetId;
    public int activityType;
    public String activityId;
    public int animationTimes;
    public String giftPic;
    public String familyMedal;
    public String fansMedal;
    public int activityTotalGiftNum;
    public boolean isWelfareBox;
    public OnSendGifBonusBean giftBonus;
    public String bonusButtonEnabled;
    public int hitbangTicketNum;

    public List<PairInfo> pairInfos;
    public int stBoCurNum;
    public int stBoCurTarNum;

    public String androidSvgaEffect;
}
