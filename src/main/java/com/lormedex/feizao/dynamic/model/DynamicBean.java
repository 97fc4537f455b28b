/*
 * Client model of one dynamic post, with public fields and a few accessors. It is Parcelable, so
 * it can be put into Intents and Bundles. The Parcel constructor and writeToParcel must keep the
 * same field order and types, and a new field must go in at the same place in both. Booleans
 * travel as single bytes. A null picture list is written as an empty list, so a bean read back
 * from a parcel always has a non-null pics.
 */
package com.lormedex.feizao.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态：作者、文字、配图或视频、点赞与评论数
 */
public class DynamicBean implements Parcelable {

    public long id;
    public String userId;
    public String nickname;
    public String headPicUrl;
    /** 1 男，其他为女 */
    public int sex;
    public int age;
    public String level;
    public String content;
    public String addTime;
    public String viewNum;
    public String city;
    public String distance;
    public int likeNum;
    public int replyNum;
    /** 我是否已点赞 */
    public boolean like;
    /** 我是否已关注作者 */
    public boolean attention;
    /** 是否已搭讪 */
    public boolean manualGreet;
    public List<DynamicImageBean> pics;
    public DynamicVideoBean videoInfo;

    public DynamicBean() {
    }

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setManualGreet(boolean manualGreet) {
        this.manualGreet = manualGreet;
    }

    public DynamicVideoBean getVideoInfo() {
        return videoInfo;
    }

    /** 带有非空视频地址 */
    public boolean hasVideo() {
        return videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl);
    }

    protected DynamicBean(Parcel in) {
        id = in.readLong();
        userId = in.readString();
        nickname = in.readString();
        headPicUrl = in.readString();
        sex = in.readInt();
        age = in.readInt();
        level = in.readString();
        content = in.readString();
        addTime = in.readString();
        viewNum = in.readString();
        city = in.readString();
        distance = in.readString();
        likeNum = in.readInt();
        replyNum = in.readInt();
        // The read order mirrors writeToParcel one to one; reading a field out of order shifts
        // every value after it.
        like = in.readByte() != 0;
        attention = in.readByte() != 0;
        manualGreet = in.readByte() != 0;
        // The list is rebuilt with the DynamicImageBean creator. Because null is written as an
        // empty list, data written by this class never yields null here.
        pics = in.createTypedArrayList(DynamicImageBean.CREATOR);
        // Uses DynamicVideoBean's class loader so the nested Parcelable can be found; a null
        // videoInfo is read back as null.
        videoInfo = in.readParcelable(DynamicVideoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(headPicUrl);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(level);
        dest.writeString(content);
        dest.writeString(addTime);
        dest.writeString(viewNum);
        dest.writeString(city);
        dest.writeString(distance);
        dest.writeInt(likeNum);
        dest.writeInt(replyNum);
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeByte((byte) (manualGreet ? 1 : 0));
        // A null pics becomes an empty list here, so after a round trip null and empty can no
        // longer be told apart.
        dest.writeTypedList(pics == null ? new ArrayList<>() : pics);
        dest.writeParcelable(videoInfo, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
