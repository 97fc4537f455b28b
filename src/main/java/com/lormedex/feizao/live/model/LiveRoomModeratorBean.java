/*
 * Holds a moderator's profile and earnings figures, which Gson fills from JSON. LiveRoomInfoBean's
 * parcel carries it as a nested Parcelable. The parcel order differs from the declaration order,
 * so writeToParcel and the constructor follow their own shared sequence.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomModeratorBean implements Parcelable {

    public int weight;
    public int height;
    public int age;
    /**
     * Bound to the JSON key true_name. The keys nickname and fuid below are bound the same way, to
     * nickName and beautyId.
     */
    @SerializedName("true_name")
    public String trueName;
    @SerializedName("nickname")
    public String nickName;
    public String id;
    public String moderatorLevel;
    @SerializedName("fuid")
    public String beautyId;
    public String headPic;
    public String verified;
    public String verifyInfo;
    public long earnCoin;
    public int nextLevelNeed;
    public int levelEarnCoin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is the three ints, then trueName, nickName, id, moderatorLevel,
        // nextLevelNeed, levelEarnCoin, headPic, verified, verifyInfo, earnCoin as a long, and
        // finally beautyId. The constructor must read in exactly this sequence. Reordering the
        // field declarations needs no change here, but moving a write needs the matching read
        // moved.
        dest.writeInt(this.weight);
        dest.writeInt(this.height);
        dest.writeInt(this.age);
        dest.writeString(this.trueName);
        dest.writeString(this.nickName);
        dest.writeString(this.id);
        dest.writeString(this.moderatorLevel);
        dest.writeInt(this.nextLevelNeed);
        dest.writeInt(this.levelEarnCoin);
        dest.writeString(this.headPic);
        dest.writeString(this.verified);
        dest.writeString(this.verifyInfo);
        dest.writeLong(this.earnCoin);
        dest.writeString(this.beautyId);
    }

    protected LiveRoomModeratorBean(Parcel in) {
        this.weight = in.readInt();
        this.height = in.readInt();
        this.age = in.readInt();
        this.trueName = in.readString();
        this.nickName = in.readString();
        this.id = in.readString();
        this.moderatorLevel = in.readString();
        this.nextLevelNeed = in.readInt();
        this.levelEarnCoin = in.readInt();
        this.headPic = in.readString();
        this.verified = in.readString();
        this.verifyInfo = in.readString();
        this.earnCoin = in.readLong();
        this.beautyId = in.readString();
    }

    public static final Parcelable.Creator<LiveRoomModeratorBean> CREATOR = new Parcelable.Creator<LiveRoomModeratorBean>() {
        @Override
        public LiveRoomModeratorBean createFromParcel(Parcel source) {
            return new LiveRoomModeratorBean(source);
        }

        @Override
        public LiveRoomModeratorBean[] newArray(int size) {
            return new LiveRoomModeratorBean[size];
        }
    };
}
