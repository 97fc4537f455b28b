/*
 * Request that adds one string field, mid, serialized under the key "mid".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 邀请pk接口
 */

public class InviteSoicalPKRequest extends BaseRequest {

    @SerializedName("mid")
    public String mid; //用户id

}
