/*
 * Request pairing a string code with an int type, both under keys matching their field names.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VideoShareRequest extends BaseRequest {

    @SerializedName("code")
    public String code;

    @SerializedName("type")
    public int type;
}
