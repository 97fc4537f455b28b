/*
 * Carries one online count through a Parcel: writeToParcel writes onlineNum as an int and the
 * Parcel constructor reads it back with readInt, so both sides must use the same type and order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间在线信息
 */
public class LiveRoomOnlineInfoBean implements Parcelable {
    public int onlineNum;

    public LiveRoomOnlineInfoBean() {
    }

    protected LiveRoomOnlineInfoBean(Parcel in) {
        this.onlineNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.onlineNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LiveRoomOnlineInfoBean> CREATOR = new Parcelable.Creator<LiveRoomOnlineInfoBean>() {
        @Override
        public LiveRoomOnlineInfoBean createFromParcel(Parcel source) {
            return new LiveRoomOnlineInfoBean(source);
        }

        @Override
        public LiveRoomOnlineInfoBean[] newArray(int size) {
            return new LiveRoomOnlineInfoBean[size];
        }
    };
}
