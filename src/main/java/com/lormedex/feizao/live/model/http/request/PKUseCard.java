/*
 * Request sending an int pkType and a string pkId, each under its field name as the key.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 使用pk特权卡
 */

public class PKUseCard extends BaseRequest {


    @SerializedName("pkType")
    public int pkType; //PK类型

    @SerializedName("pkId")
    public String pkId;
}
