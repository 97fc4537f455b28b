/*
 * Gson target for the party lookup; SoundCardPresenter passes roomId straight to the view's
 * goToRoom.
 */
package com.lormedex.feizao.sound.model;

import com.google.gson.annotations.SerializedName;

/**
 * 语音房
 */
public class SoundRoom {

    @SerializedName("roomId")
    public String roomId;
}
