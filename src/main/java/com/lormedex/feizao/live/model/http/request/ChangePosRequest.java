/*
 * Request pairing a string rid with an int pos, each sent under its own field name.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 更换座位
 */

public class ChangePosRequest extends BaseRequest {


    @SerializedName("rid")
    public String rid;

    @SerializedName("pos")
    public int pos;
}
