/*
 * Request reporting four strings, fileUrl, cover, code and mid, each serialized under a key
 * identical to its field name.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * android上传视频接口
 */

public class UploadVideoSuccessRequest extends BaseRequest {

    @SerializedName("fileUrl")
    public String fileUrl;

    @SerializedName("cover")
    public String cover;

    @SerializedName("code")
    public String code;

    @SerializedName("mid")
    public String mid;
}
