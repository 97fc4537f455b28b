/*
 * Holds one recorded clip, parsed by Gson from the server's JSON and passed between Android
 * components as a Parcelable.
 */
package com.lormedex.feizao.sound.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 一段声音
 */
public class AudioUrlsBean implements Parcelable {

    @SerializedName("id")
    public int id;

    /** 声音类型 */
    @SerializedName("typeId")
    public int typeId;

    @SerializedName("typeName")
    public String typeName;

    /** 播放地址；需付费解锁时为空，播放时再按 id 取 */
    @SerializedName("url")
    public String url;

    /** 时长，秒 */
    @SerializedName("duration")
    public int duration;

    /**
     * No-argument constructor, used by Gson and by callers that fill the fields by hand.
     */
    public AudioUrlsBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, typeId, typeName, url,
     * duration. Changing one side without the other shifts every later field.
     */
    protected AudioUrlsBean(Parcel in) {
        id = in.readInt();
        typeId = in.readInt();
        typeName = in.readString();
        url = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(url);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<AudioUrlsBean> CREATOR = new Creator<AudioUrlsBean>() {
        @Override
        public AudioUrlsBean createFromParcel(Parcel in) {
            return new AudioUrlsBean(in);
        }

        @Override
        public AudioUrlsBean[] newArray(int size) {
            return new AudioUrlsBean[size];
        }
    };
}
