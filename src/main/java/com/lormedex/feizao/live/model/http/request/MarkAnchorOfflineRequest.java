/*
 * Request carrying two strings, rid and mid, each serialized under the same key as its field name.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MarkAnchorOfflineRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid; //房间号

    @SerializedName("mid")
    public String mid; //用户id
}
