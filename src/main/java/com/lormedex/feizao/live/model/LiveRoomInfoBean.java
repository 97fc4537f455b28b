/*
 * Holds a live room's connection, video stream, moderator, sharing, gift and flag data, which Gson
 * fills from JSON, and passes it between Android components as a Parcelable. writeToParcel writes
 * a fixed sequence of values, and the Parcel constructor reads them back in the same sequence.
 * Nested beans go through their own Parcelable code, and gift lists go through LiveGift.CREATOR.
 * Only some fields are in that sequence, so the rest survive Gson parsing but not a parcel round
 * trip.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormedex.feizao.social.model.FirstCharge;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomInfoBean implements Parcelable {
    public String id;
    public String logo;

    public boolean loved;
    public String msgIp;
    public int msgPort;
    public String flowerIp;
    public int flowerPort;
    public String videoPlayDomain;
    public String videoPublishDomain;
    public String videoPath;
    public String videoStreamName;
    /**
     * The JSON key videoPlayFlv fills this field, so renaming the Java field does not break the
     * mapping.
     */
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    public String love;
    public long flowerNumber;
    public boolean isPlaying;
    public LiveRoomModeratorBean moderator;
    public int onlineNum;
    public int userType;
    public DanmuBgBean danmuBg;

    public String shareTitle;
    public String shareContent;
    public String sharePic;
    public String shareUrl;
    public LiveRoomInfoMessageBean messages;
    public String barragePrice;

    public boolean isGuard;
    public boolean hasFamily;
    public boolean hasFans;
    /**
     * Because private is a Java keyword, the JSON key private is bound to privateX.
     */
    @SerializedName("private")
    public boolean privateX;
    public LiveRoomOnlineInfoBean onlineInfo;
    public List<LiveGift> gifts;
    public List<LiveGift> guardGifts;
    public List<LiveGift> fansGifts;
    public List<String> adminUids;

    public boolean messageCardAvailable;
    public boolean isHot;
    public int fansMedalGiftId;
    public String fansGift;
    public boolean isPk;
    public int fansTime;
    public boolean showFans;
    public FirstCharge encourageFirstRechargeInfo;

    /**
     * Gson fills this from moderator_desc, but it is not parceled, so it is null after a parcel
     * round trip.
     */
    @SerializedName("moderator_desc")
    public String moderatorDesc;


    @SerializedName("oln")
    public String onlineNumber;

    public LiveRoomInfoBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value written here must be read at the same step in the Parcel constructor. Adding,
        // removing or reordering a line on only one side shifts every later read onto the wrong
        // bytes. The fields logo, messageCardAvailable, encourageFirstRechargeInfo, moderatorDesc,
        // onlineNumber, activityLists and giftSendItem are never written.
        dest.writeString(this.id);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.loved ? (byte) 1 : (byte) 0);
        dest.writeString(this.msgIp);
        dest.writeInt(this.msgPort);
        dest.writeString(this.flowerIp);
        dest.writeInt(this.flowerPort);
        dest.writeString(this.videoPlayDomain);
        dest.writeString(this.videoPublishDomain);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoStreamName);
        dest.writeString(this.videoPlayUrl);
        dest.writeString(this.love);
        dest.writeLong(this.flowerNumber);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        // Nested beans are written together with their class name so that readParcelable can
        // rebuild them; a null bean is written as null and read back as null.
        dest.writeParcelable(this.moderator, flags);
        dest.writeInt(this.onlineNum);
        dest.writeInt(this.userType);
        dest.writeParcelable(this.danmuBg, flags);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareUrl);
        dest.writeParcelable(this.messages, flags);
        dest.writeString(this.barragePrice);
        dest.writeByte(this.isGuard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFamily ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasFans ? (byte) 1 : (byte) 0);
        dest.writeByte(this.privateX ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.onlineInfo, flags);
        // writeTypedList writes the element count and then each LiveGift. A null list is written
        // with a count of -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.gifts);
        dest.writeTypedList(this.guardGifts);
        dest.writeTypedList(this.fansGifts);
        // writeStringList uses the same count-then-items layout, so a null list stays null.
        dest.writeStringList(this.adminUids);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansMedalGiftId);
        dest.writeString(this.fansGift);
        dest.writeByte(this.isPk ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansTime);
        dest.writeByte(this.showFans ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step for step. Fields that are not parceled keep their Java defaults,
     * null or false.
     */
    protected LiveRoomInfoBean(Parcel in) {
        this.id = in.readString();
        this.loved = in.readByte() != 0;
        this.msgIp = in.readString();
        this.msgPort = in.readInt();
        this.flowerIp = in.readString();
        this.flowerPort = in.readInt();
        this.videoPlayDomain = in.readString();
        this.videoPublishDomain = in.readString();
        this.videoPath = in.readString();
        this.videoStreamName = in.readString();
        this.videoPlayUrl = in.readString();
        this.love = in.readString();
        this.flowerNumber = in.readLong();
        this.isPlaying = in.readByte() != 0;
        // Passes the nested type's class loader so the framework can load that class while
        // unmarshalling.
        this.moderator = in.readParcelable(LiveRoomModeratorBean.class.getClassLoader());
        this.onlineNum = in.readInt();
        this.userType = in.readInt();
        this.danmuBg = in.readParcelable(DanmuBgBean.class.getClassLoader());
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.sharePic = in.readString();
        this.shareUrl = in.readString();
        this.messages = in.readParcelable(LiveRoomInfoMessageBean.class.getClassLoader());
        this.barragePrice = in.readString();
        this.isGuard = in.readByte() != 0;
        this.hasFamily = in.readByte() != 0;
        this.hasFans = in.readByte() != 0;
        this.privateX = in.readByte() != 0;
        this.onlineInfo = in.readParcelable(LiveRoomOnlineInfoBean.class.getClassLoader());
        // LiveGift.CREATOR builds each element, so LiveGift must remain Parcelable with a matching
        // CREATOR.
        this.gifts = in.createTypedArrayList(LiveGift.CREATOR);
        this.guardGifts = in.createTypedArrayList(LiveGift.CREATOR);
        this.fansGifts = in.createTypedArrayList(LiveGift.CREATOR);
        this.adminUids = in.createStringArrayList();
        this.isHot = in.readByte() != 0;
        this.fansMedalGiftId = in.readInt();
        this.fansGift = in.readString();
        this.isPk = in.readByte() != 0;
        this.fansTime = in.readInt();
        this.showFans = in.readByte() != 0;
    }

    /**
     * The Android framework calls this to rebuild instances from a Parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<LiveRoomInfoBean> CREATOR = new Parcelable.Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel source) {
            return new LiveRoomInfoBean(source);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };


    /**
     * These are declared after CREATOR but are still ordinary Gson fields; neither list is
     * parceled, so both are null after a round trip.
     */
    public List<LiveRoomActivityBean> activityLists;
    public List<LiveGiftNum> giftSendItem;
    
}
