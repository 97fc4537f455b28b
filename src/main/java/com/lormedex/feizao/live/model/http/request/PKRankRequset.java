/*
 * Request adding one string field, mid, to the base request under the key "mid".
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 获取限时PK榜单
 */

public class PKRankRequset extends BaseRequest {

    @SerializedName("mid")
    public String mid;
}
