/*
 * Request for starting a social live session: two int types plus tag, location and text fields,
 * each sent under its annotated key.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class StartSocialLiveRequest extends BaseRequest {
    @SerializedName("socialType")
    public int socialType;

    @SerializedName("tagId")
    public String tagId; // 标签ID

    @SerializedName("location")
    public String location; // 地址

    @SerializedName("audioType")
    public int audioType;

    @SerializedName("announcement")
    public String announcement; // 标题

    @SerializedName("roomNotice")
    public String roomNotice; // 房间公告

    /**
     * Serialized as "welcomeMsg", so the JSON key differs from the Java field name.
     */
    @SerializedName("welcomeMsg")
    public String welcomeWords; // 欢迎进房语
}
