/*
 * Carries one background image url through a Parcel: writeToParcel writes bgUrl and the Parcel
 * constructor reads it back, so both sides must keep the same fields in the same order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹幕背景
 */
public class DanmuBgBean implements Parcelable {
    public String bgUrl;

    public DanmuBgBean() {
    }

    protected DanmuBgBean(Parcel in) {
        this.bgUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DanmuBgBean> CREATOR = new Parcelable.Creator<DanmuBgBean>() {
        @Override
        public DanmuBgBean createFromParcel(Parcel source) {
            return new DanmuBgBean(source);
        }

        @Override
        public DanmuBgBean[] newArray(int size) {
            return new DanmuBgBean[size];
        }
    };
}
