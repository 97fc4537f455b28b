/*
 * Pairs two strings that Gson can parse and that can be carried between Android components as a
 * Parcelable.
 */
package com.lormedex.feizao.sound.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 键值对，如声音类型：key 为类型 id，value 为名称
 */
public class KeyValueBean implements Parcelable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    public KeyValueBean() {
    }

    /**
     * Builds a pair in code; Gson uses the empty constructor instead.
     */
    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads key, then value, the same order writeToParcel writes them; either may be null, since
     * writeString accepts null.
     */
    protected KeyValueBean(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyValueBean> CREATOR = new Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel in) {
            return new KeyValueBean(in);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
