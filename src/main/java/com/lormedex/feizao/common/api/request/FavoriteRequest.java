/*
 * Favorite request with a single multiuids text field, sent under that JSON name.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 收藏主播请求，multiuids 为逗号分隔的主播 id
 */
public class FavoriteRequest extends BaseRequest {

    @SerializedName("multiuids")
    public String multiuids;
}
