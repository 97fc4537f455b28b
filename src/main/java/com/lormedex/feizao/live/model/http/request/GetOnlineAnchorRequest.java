/*
 * Online anchor request that carries key, pager and pagerSize, each sent under a JSON key of the
 * same name.
 */
package com.lormedex.feizao.live.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetOnlineAnchorRequest extends BaseRequest {

    @SerializedName("key")
    public String key;

    @SerializedName("pager")
    public int pager;

    @SerializedName("pagerSize")
    public int pagerSize;
}
