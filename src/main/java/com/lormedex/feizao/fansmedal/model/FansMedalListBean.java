/*
 * Gson model for the medal list response. A null or empty list means the user has no medals, and
 * the presenter then shows only leftMedal in the hint.
 */
package com.lormedex.feizao.fansmedal.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 粉丝勋章列表（用户拥有的勋章与佩戴状态）
 */
public class FansMedalListBean {

    @SerializedName("list")
    public List<FansMedalBean> list;

    /** 佩戴中的勋章图片路径，空为未佩戴 */
    @SerializedName("currentMedal")
    public String currentMedal;

    /** 未佩戴时显示的图片地址 */
    @SerializedName("unUseMedal")
    public String unUseMedal;

    /** 还可拥有的勋章数 */
    @SerializedName("leftMedal")
    public int leftMedal;

    /** 主播是否开通了粉丝勋章 */
    @SerializedName("modHasMedal")
    public boolean modHasMedal;
}
