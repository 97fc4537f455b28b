/*
 * Request whose own field is rid, sent under the JSON key rid.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomExtraRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;
}
