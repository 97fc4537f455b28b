/*
 * Gift with id, name, image url and price, all strings, that can be passed through a Parcel.
 * writeToParcel writes the four fields in a fixed order and the Parcel constructor reads them in
 * that same order; swapping two lines on one side would silently put, say, the name into id.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间礼物
 */
public class LiveGift implements Parcelable {
    public String id;
    public String name;
    public String imgUrl;
    public String price;

    public LiveGift() {
    }

    protected LiveGift(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveGift> CREATOR = new Parcelable.Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel source) {
            return new LiveGift(source);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };
}
