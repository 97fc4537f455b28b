/*
 * Share content passed through Bundles as a Parcelable. The five strings are written and read back
 * in one fixed order. The bitmap is never parcelled, so a copy created from a Parcel always has a
 * null bitmap.
 */
package com.lormedex.feizao.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容
 */
public class ShareEntity implements Parcelable {

    public String title;

    /** 分享到第三方平台的描述 */
    public String content;

    /** 分享出去的链接 */
    public String url;

    /** 分享的缩略图地址，为空时用应用图标 */
    public String imageUrl;

    /** 图标地址 */
    public String icon;

    /** 要分享的图片（不随 Parcel 传递） */
    public transient Bitmap bitmap;

    /**
     * Used when content is built by hand and the public fields are filled directly.
     */
    public ShareEntity() {
    }

    /**
     * Reads must follow the order in writeToParcel exactly; swapping two lines would put values
     * into the wrong fields.
     */
    protected ShareEntity(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
