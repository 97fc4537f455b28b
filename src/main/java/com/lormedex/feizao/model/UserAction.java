/*
 * Holds one analytics event record and serializes it to JSON under short Gson keys. Field
 * initializers fill version, platform, package id and channel from app-wide sources each time an
 * instance is built. The constructor supplies the time, the event id and the Info payload. Info
 * carries optional string fields that stay null unless a caller sets them.
 */
package com.lormedex.feizao.model;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.ChannelUtil;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.library.util.AppVersion;
import com.google.gson.annotations.SerializedName;

public class UserAction {

    public static final String PFM = "pfm";

    public static final String STAT = "stat";

    /**
     * Initializers run on every construction, so each record captures the version name current at
     * that moment.
     */
    @SerializedName("v")
    private String version = AppVersion.getVersionName();

    @SerializedName("plat")
    private String platform = "android";

    @SerializedName("packageId")
    private String packageId = AppConstants.PACKAGE_ID;

    /**
     * This is resolved through FeizaoApp.appContext when the object is built; setChannel can
     * replace it afterwards.
     */
    @SerializedName("channel")
    private String channel = ChannelUtil.getChannel(FeizaoApp.appContext);

    @SerializedName("t")
    private long time;

    @SerializedName("e")
    private String eventId;

    /**
     * This is the only top-level field that is public and not set by the constructor, so it stays
     * null unless a caller assigns it.
     */
    @SerializedName("type")
    public String type;

    @SerializedName("c")
    private Info info;

    /**
     * t is stored as given under the key "t"; no unit conversion happens here.
     */
    public UserAction(long t, String eventId, Info info) {
        this.time = t;
        this.eventId = eventId;
        this.info = info;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Every value is a String, even numeric-looking ones such as httpCode, cpu and mem, so callers
     * format the numbers themselves.
     */
    public static class Info {
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("mid")
        public String mid;
        @SerializedName("cmd")
        public String cmd;
        @SerializedName("rid")
        public String rid;
        @SerializedName("url")
        public String url;
        @SerializedName("uid")
        public String uid;
        @SerializedName("targetUid")
        public String targetUid;
        @SerializedName("httpCode")
        public String httpCode;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("time")
        public String time;
        @SerializedName("cpu")
        public String cpu;
        @SerializedName("mem")
        public String memory;
        @SerializedName("tabId")
        public String tabId;
    }
}
