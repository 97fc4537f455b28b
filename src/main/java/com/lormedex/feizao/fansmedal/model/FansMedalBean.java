/*
 * Gson model for one medal the user owns, as listed in FansMedalListBean. isUse is also rewritten
 * locally by the presenter after a successful wear request.
 */
package com.lormedex.feizao.fansmedal.model;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝勋章（一个主播的勋章）
 */
public class FansMedalBean {

    /** 勋章所属主播 uid */
    @SerializedName("mid")
    public String mid;

    /** 主播昵称 */
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("medalName")
    public String medalName;

    /** 勋章图片路径，拼在 usermodel_base 之后 */
    @SerializedName("medalPic")
    public String medalPic;

    /** 是否佩戴中 */
    @SerializedName("isUse")
    public boolean isUse;
}
