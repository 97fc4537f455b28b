/*
 * Holds ten strings that JSON keys with the numbers 0, 1, 2, 3, 60, 120, 300, 600, 900 and 1800.
 * It parcels them as ten strings in that same order.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomInfoMessageBean implements Parcelable {

    /**
     * A Java name cannot start with a digit, so SerializedName binds each numeric JSON key to a
     * field named with a leading underscore.
     */
    @SerializedName("0")
    public String _0;
    @SerializedName("1")
    public String _1;
    @SerializedName("2")
    public String _2;
    @SerializedName("3")
    public String _3;
    @SerializedName("60")
    public String _60;
    @SerializedName("120")
    public String _120;
    @SerializedName("300")
    public String _300;
    @SerializedName("600")
    public String _600;
    @SerializedName("900")
    public String _900;
    @SerializedName("1800")
    public String _1800;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout. The Parcel constructor reads the ten strings
        // back in the identical order, and a null string stays null.
        dest.writeString(this._0);
        dest.writeString(this._1);
        dest.writeString(this._2);
        dest.writeString(this._3);
        dest.writeString(this._60);
        dest.writeString(this._120);
        dest.writeString(this._300);
        dest.writeString(this._600);
        dest.writeString(this._900);
        dest.writeString(this._1800);
    }

    /**
     * This is the only declared constructor and it is protected, so code outside the package and
     * its subclasses gets instances through CREATOR.
     */
    protected LiveRoomInfoMessageBean(Parcel in) {
        this._0 = in.readString();
        this._1 = in.readString();
        this._2 = in.readString();
        this._3 = in.readString();
        this._60 = in.readString();
        this._120 = in.readString();
        this._300 = in.readString();
        this._600 = in.readString();
        this._900 = in.readString();
        this._1800 = in.readString();
    }

    public static final Creator<LiveRoomInfoMessageBean> CREATOR = new Creator<LiveRoomInfoMessageBean>() {
        @Override
        public LiveRoomInfoMessageBean createFromParcel(Parcel source) {
            return new LiveRoomInfoMessageBean(source);
        }

        @Override
        public LiveRoomInfoMessageBean[] newArray(int size) {
            return new LiveRoomInfoMessageBean[size];
        }
    };
}
