/*
 * Search request carrying a keyword and a page number, both sent under their field names.
 */
package com.lormedex.feizao.common.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 搜索主播请求，keyword 为昵称或房间号
 */
public class SearchRequest extends BaseRequest {

    @SerializedName("keyword")
    public String keyword;

    @SerializedName("page")
    public int page;
}
