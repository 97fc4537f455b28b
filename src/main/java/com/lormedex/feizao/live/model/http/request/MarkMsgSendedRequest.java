/*
 * Request pairing a string rid with an int type, both serialized under their field names.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MarkMsgSendedRequest extends BaseRequest {


    @SerializedName("rid")
    public String rid;

    @SerializedName("type")
    public int type;
}
