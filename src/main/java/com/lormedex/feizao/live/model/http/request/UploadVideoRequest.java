/*
 * Request adding one string field, mid, sent under the key "mid".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 获取上传视频参数
 */

public class UploadVideoRequest extends BaseRequest {


    @SerializedName("mid")
    public String mid;
}
