/*
 * Gson target for a play request's data; SoundCardPresenter turns a null url or msg into an empty
 * string before passing them to the view.
 */
package com.lormedex.feizao.sound.model;

import com.google.gson.annotations.SerializedName;

/**
 * 播放声音名片里的一段声音：播放地址，及是否附带礼物
 */
public class PlaySoundResult {

    @SerializedName("url")
    public String url;

    /** 听这段声音时送出了礼物 */
    @SerializedName("haveGift")
    public boolean haveGift;

    /** 礼物提示 */
    @SerializedName("msg")
    public String msg;
}
