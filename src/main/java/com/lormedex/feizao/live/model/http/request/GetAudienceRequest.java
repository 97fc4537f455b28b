/*
 * Audience request body; rid can be set only through setRid and is sent under the JSON key rid.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetAudienceRequest extends BaseRequest {

    @SerializedName("rid")
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
