/*
 * Gson model of one teen mode video that can also be passed between Android components as a
 * Parcelable; every field is a nullable string.
 */
package com.lormedex.feizao.teenmode.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 青少年模式视频
 */
class TeenModeVideo() : Parcelable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    /** 封面 */
    @SerializedName("cover")
    var cover: String? = null

    /** 播放地址 */
    @SerializedName("url")
    var url: String? = null

    /**
     * Reads id, title, cover and url in the order writeToParcel writes them; a change on one side
     * must be matched on the other.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        cover = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<TeenModeVideo> {
        override fun createFromParcel(parcel: Parcel): TeenModeVideo = TeenModeVideo(parcel)

        override fun newArray(size: Int): Array<TeenModeVideo?> = arrayOfNulls(size)
    }
}
