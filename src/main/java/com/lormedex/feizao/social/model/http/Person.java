/*
 * Gson model of another user's profile as the server returns it. Counts and levels such as
 * fansNum, guardNum and level are kept as strings. The state flags are primitive booleans that
 * read false when a key is absent. OtherPresenter sets isAttention in place after a follow or
 * unfollow succeeds, so once loaded that field also holds local state.
 */
package com.lormedex.feizao.social.model.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户资料（他人主页）
 */
public class Person {

    @SerializedName("id")
    public String id;

    /** 靓号 / 展示用 id */
    @SerializedName("beautyId")
    public String beautyId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    /** 1 男，2 女 */
    @SerializedName("sex")
    public String sex;

    /** yyyy-MM-dd */
    @SerializedName("birthday")
    public String birthday;

    @SerializedName("signature")
    public String signature;

    /** 认证信息 */
    @SerializedName("verifyInfo")
    public String verifyInfo;

    @SerializedName("fansNum")
    public String fansNum;

    @SerializedName("attentionNum")
    public String attentionNum;

    @SerializedName("guardNum")
    public String guardNum;

    /** 用户等级 */
    @SerializedName("level")
    public String level;

    /** 主播等级 */
    @SerializedName("moderatorLevel")
    public String moderatorLevel;

    @SerializedName("medals")
    public List<String> medals;

    /** 粉丝勋章图片路径 */
    @SerializedName("fansMedal")
    public String fansMedal;

    @SerializedName("vip")
    public String vip;

    /** 贵族聊天特效 */
    @SerializedName("gifMedal")
    public GifMedal gifMedal;

    /** 是否已关注 */
    @SerializedName("isAttention")
    public boolean isAttention;

    /** 是否已拉黑 */
    @SerializedName("isBlack")
    public boolean isBlack;

    /** 是否主播 */
    @SerializedName("isModerator")
    public boolean isModerator;

    /** 是否正在直播 */
    @SerializedName("isPlaying")
    public boolean isPlaying;

    /** 直播间号 */
    @SerializedName("rid")
    public String rid;

    /** 相册图片 */
    @SerializedName("gallery")
    public List<String> gallery;

    /**
     * 贵族聊天特效：gif 图和宽高比
     */
    public static class GifMedal {

        /**
         * Both fields are private and nothing in this class sets them; Gson fills them by
         * reflection and callers read them through the getters.
         */
        @SerializedName("gifName")
        private String gifName;

        @SerializedName("rate")
        private float rate;

        public String getGifName() {
            return gifName;
        }

        public float getRate() {
            return rate;
        }
    }
}
