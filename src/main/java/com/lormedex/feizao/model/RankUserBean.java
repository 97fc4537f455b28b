/*
 * Represents one user on a leaderboard and is passed between components as a Parcelable. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them, and CREATOR is
 * what RankBean uses to rebuild its lists.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜中的一名用户（主播或观众）
 */
public class RankUserBean implements Parcelable {

    // 用户ID
    public long uid;
    // 主播ID，有值时点击打开主播
    public String mid;
    public String nickname;
    public String headPic;
    // 用户等级
    public int level;
    // 主播等级
    public int moderatorLevel;
    // 人气值
    public long hot_count;
    // PK胜场
    public int winCount;

    public RankUserBean() {
    }

    /**
     * Each read must mirror writeToParcel type for type. Swapping two ints, for example level and
     * moderatorLevel, would silently exchange their values without any error.
     */
    protected RankUserBean(Parcel in) {
        uid = in.readLong();
        mid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        level = in.readInt();
        moderatorLevel = in.readInt();
        hot_count = in.readLong();
        winCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(mid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeInt(level);
        dest.writeInt(moderatorLevel);
        dest.writeLong(hot_count);
        dest.writeInt(winCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RankUserBean> CREATOR = new Creator<RankUserBean>() {
        @Override
        public RankUserBean createFromParcel(Parcel in) {
            return new RankUserBean(in);
        }

        @Override
        public RankUserBean[] newArray(int size) {
            return new RankUserBean[size];
        }
    };
}
