/*
 * Reports a room's screen size: rid plus screenWidth and screenHeight as ints, each sent under a
 * JSON key of the same name.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportLiveScreenRequest extends BaseRequest {

    @SerializedName("rid")
    public String rid;

    @SerializedName("screenWidth")
    public int screenWidth;

    @SerializedName("screenHeight")
    public int screenHeight;
}
