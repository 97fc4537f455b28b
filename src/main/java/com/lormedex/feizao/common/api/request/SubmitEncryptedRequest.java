package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提交加密数据
 */
public class SubmitEncryptedRequest extends BaseRequest {

    /** 编码并加密后的数据 */
    @SerializedName("data")
    public String data;

    /** 原始数据 */
    @SerializedName("encryptStr")
    public String encryptStr;
}
