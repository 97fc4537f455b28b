/*
 * Request carrying two strings, via and mids; mids is a single string rather than a list.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 直播贴图导量上报
 */

public class ReportViewRequest extends BaseRequest {
    @SerializedName("via")
    public String via;


    @SerializedName("mids")
    public String mids;
}
