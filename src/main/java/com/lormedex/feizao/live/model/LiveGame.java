/*
 * Maps a JSON object with the keys icon, url, name, type and widthHeight onto public fields
 * through Gson. The same object can cross Android component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * parcel stores values by position, not by name.
 */
package com.lormedex.feizao.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveGame implements Parcelable {
    @SerializedName("icon")
    public String icon;

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("widthHeight")
    public float widthHeight;

    public LiveGame() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeFloat(this.widthHeight);
    }

    /**
     * Reads back in exactly the order writeToParcel writes them: four strings, then the float; a
     * null string stays null.
     */
    protected LiveGame(Parcel in) {
        this.icon = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.widthHeight = in.readFloat();
    }

    public static final Creator<LiveGame> CREATOR = new Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel source) {
            return new LiveGame(source);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
