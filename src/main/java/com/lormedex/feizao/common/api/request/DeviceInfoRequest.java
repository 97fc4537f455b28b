/*
 * Request carrying imei, mac and androidId under those JSON names; the values are sent exactly as
 * the caller set them.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 上传设备信息，各项均已加密
 */
public class DeviceInfoRequest extends BaseRequest {

    @SerializedName("imei")
    public String imei;

    @SerializedName("mac")
    public String mac;

    @SerializedName("androidId")
    public String androidId;
}
