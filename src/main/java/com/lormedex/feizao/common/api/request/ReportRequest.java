/*
 * Stat report request with key and ts fields, the same two values that ReportEncoder.encode works
 * with.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 统计上报请求
 */
public class ReportRequest extends BaseRequest {

    @SerializedName("key")
    public String key;

    @SerializedName("ts")
    public String ts;
}
