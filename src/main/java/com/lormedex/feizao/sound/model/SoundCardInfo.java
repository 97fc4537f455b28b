/*
 * Gson model of a user's voice card, which SoundCardPresenter passes to the view unchanged. Lists
 * are null when the JSON omits them. CardSoundListAdapter and SoundCardGalleryAdapter accept a
 * null list and show nothing, and their item types are AudioUrlsBean and GalleryBean.
 */
package com.lormedex.feizao.sound.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 声音名片
 */
public class SoundCardInfo {

    @SerializedName("uid")
    public String uid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar")
    public String avatar;

    /** 1 男，2 女 */
    @SerializedName("sex")
    public int sex;

    @SerializedName("age")
    public int age;

    /** 星座 */
    @SerializedName("constellation")
    public String constellation;

    /** 声音风格 */
    @SerializedName("soundStyle")
    public String soundStyle;

    /** 签名 */
    @SerializedName("sign")
    public String sign;

    /** 技能标签 */
    @SerializedName("skill")
    public List<SkillBean> skill;

    @SerializedName("audioUrls")
    public List<AudioUrlsBean> audioUrls;

    /** 相册 */
    @SerializedName("gallery")
    public List<GalleryBean> gallery;

    /** 是否显示派对入口 */
    @SerializedName("isPartyVisible")
    public boolean isPartyVisible;

    /** TA 的派对是否开着 */
    @SerializedName("isPartyOpen")
    public boolean isPartyOpen;

    /** 是否已关注 */
    @SerializedName("followed")
    public boolean followed;

    /**
     * Its own type so that each tag parses from a JSON object with a name field.
     */
    public static class SkillBean {

        @SerializedName("name")
        public String name;
    }

    public static class GalleryBean {

        @SerializedName("url")
        public String url;
    }
}
