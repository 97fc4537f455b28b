/*
 * Request holding a single string userId, serialized under the key "userId".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetUserSignRequest extends BaseRequest {

    @SerializedName("userId")
    public String userId;
}
