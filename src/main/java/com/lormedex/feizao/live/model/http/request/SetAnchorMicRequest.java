/*
 * Request sending an int opType together with position, which is a string rather than a number.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 主播端 邀请上麦Request
 */

public class SetAnchorMicRequest extends BaseRequest {

    @SerializedName("opType")
    public int opType;

    @SerializedName("position")
    public String position;
}
