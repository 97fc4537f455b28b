/*
 * Request with a single regId field, serialized under that JSON name alongside the base request
 * fields.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 注册推送：推送的 registration id
 */
public class ServerAddrRequest extends BaseRequest {

    @SerializedName("regId")
    public String regId;
}
