/*
 * Gson model of a user's short video that can also travel in an Intent or Bundle as a Parcelable.
 * The parcel constructor reads the seven strings in exactly the order writeToParcel writes them,
 * so a new field must go at the same place in both. downLoadStatus is transient and not written to
 * the parcel, so Gson skips it and it resets to 0 after unparceling.
 */
package com.lormedex.feizao.social.model.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的小视频
 */
public class PersonVideo implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

    @SerializedName("cover")
    public String cover;

    /** "0" 审核中 */
    @SerializedName("status")
    public String status;

    /** 录屏所在直播间主播 id */
    @SerializedName("mid")
    public String mid;

    /** 录制者 uid */
    @SerializedName("recorderUid")
    public String recorderUid;

    /** 分享用的视频 code */
    @SerializedName("code")
    public String code;

    /** 下载状态（本地）：1 下载中，2 成功，0 失败 */
    public transient int downLoadStatus;

    public PersonVideo() {
    }

    protected PersonVideo(Parcel in) {
        id = in.readString();
        url = in.readString();
        cover = in.readString();
        status = in.readString();
        mid = in.readString();
        recorderUid = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(status);
        dest.writeString(mid);
        dest.writeString(recorderUid);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<PersonVideo> CREATOR = new Creator<PersonVideo>() {
        @Override
        public PersonVideo createFromParcel(Parcel in) {
            return new PersonVideo(in);
        }

        @Override
        public PersonVideo[] newArray(int size) {
            return new PersonVideo[size];
        }
    };
}
