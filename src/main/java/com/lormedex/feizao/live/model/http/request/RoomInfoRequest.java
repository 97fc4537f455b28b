/*
 * Request pairing a string rid with a string via, serialized under matching keys.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomInfoRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("via")
    public String via; // 来源
}
