/*
 * Holds one attached picture's full-size and thumbnail URLs and returns them through the
 * DynamicImage getters. It also implements Parcelable so it can be passed between screens. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.lormedex.feizao.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态配图
 */
public class DynamicImageBean implements DynamicImage, Parcelable {

    public String imgUrl;
    public String thumbUrl;

    public DynamicImageBean() {
    }

    public DynamicImageBean(String imgUrl, String thumbUrl) {
        this.imgUrl = imgUrl;
        this.thumbUrl = thumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getUrl() {
        return imgUrl;
    }

    @Override
    public String getSmallUrl() {
        return thumbUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, imgUrl then thumbUrl; if either
     * side swapped them, the thumbnail address would land in imgUrl.
     */
    protected DynamicImageBean(Parcel in) {
        imgUrl = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicImageBean> CREATOR = new Creator<DynamicImageBean>() {
        @Override
        public DynamicImageBean createFromParcel(Parcel in) {
            return new DynamicImageBean(in);
        }

        @Override
        public DynamicImageBean[] newArray(int size) {
            return new DynamicImageBean[size];
        }
    };
}
