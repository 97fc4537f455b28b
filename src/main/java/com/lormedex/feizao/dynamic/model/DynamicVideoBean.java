/*
 * Holds a post's video address, cover thumbnail and review status, and implements Parcelable so it
 * can be passed between screens; status travels as an int after the two strings.
 */
package com.lormedex.feizao.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态视频：status 0 为审核中
 */
public class DynamicVideoBean implements Parcelable {

    public String videoUrl;
    public String thumbUrl;
    public int status;

    public DynamicVideoBean() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Field order must match writeToParcel: videoUrl, thumbUrl, then status. A new field has to be
     * added at the same position on both sides.
     */
    protected DynamicVideoBean(Parcel in) {
        videoUrl = in.readString();
        thumbUrl = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(thumbUrl);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicVideoBean> CREATOR = new Creator<DynamicVideoBean>() {
        @Override
        public DynamicVideoBean createFromParcel(Parcel in) {
            return new DynamicVideoBean(in);
        }

        @Override
        public DynamicVideoBean[] newArray(int size) {
            return new DynamicVideoBean[size];
        }
    };
}
