/*
 * Request for uploading user info.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 用户资料上报请求，file 为可选的图片
 */
public class UserInfoRequest extends BaseRequest {

    /**
     * Gson skips this transient file, so the JSON holds type, data, deviceInfo and uid alongside
     * any BaseRequest fields.
     */
    public transient File file;

    @SerializedName("type")
    public int type;

    @SerializedName("data")
    public String data;

    @SerializedName("deviceInfo")
    public String deviceInfo;

    @SerializedName("uid")
    public String uid;
}
