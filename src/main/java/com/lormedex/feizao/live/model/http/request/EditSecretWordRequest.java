/*
 * Request carrying one string, whisper, the only field this subclass adds to BaseRequest.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 编辑悄悄话
 */

public class EditSecretWordRequest extends BaseRequest {

    @SerializedName("whisper")
    public String whisper;
}
