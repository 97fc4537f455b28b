/*
 * Sets a room's title, location and tag ids. tagIds is a single string, so the caller has to pack
 * any list of ids into it.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SetRoomTitleRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("title")
    public String title;

    @SerializedName("location")
    public String location;

    @SerializedName("tagIds")
    public String tagIds;
}
