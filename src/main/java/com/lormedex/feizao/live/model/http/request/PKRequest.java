/*
 * Shared PK request shape: rid, mid, id, time, pkId and type, each sent under a key of the same
 * name. Unset int fields keep Java's default, so time and type are sent as 0.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("mid")
    public String mid;

    @SerializedName("id")
    public String id;

    @SerializedName("time")
    public int time;

    @SerializedName("pkId")
    public String pkId;

    @SerializedName("type")
    public int type;
}
