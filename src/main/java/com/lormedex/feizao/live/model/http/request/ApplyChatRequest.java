/*
 * Request body holding a single int, socialType, sent under the key "socialType".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ApplyChatRequest extends BaseRequest {

    @SerializedName("socialType")
    public int socialType;
}
