/*
 * Gson model for recommended anchors; anchors starts as an empty list, but a JSON null replaces it
 * with null.
 */
package com.lormedex.feizao.common.api.bean;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.model.AnchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐主播
 */
public class AnchorDetail {

    @SerializedName("qq")
    public String qq;

    @SerializedName("anchors")
    public List<AnchorBean> anchors = new ArrayList<>();
}
