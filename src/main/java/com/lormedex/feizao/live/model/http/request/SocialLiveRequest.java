/*
 * Request adding a single string mid, serialized under the key "mid".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialLiveRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid; //  用户id
}
