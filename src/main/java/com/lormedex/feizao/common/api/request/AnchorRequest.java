/*
 * Request for recommended anchors that adds one integer flag to the base request fields.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 推荐主播请求
 */
public class AnchorRequest extends BaseRequest {

    @SerializedName("flag")
    public int flag;
}
