/*
 * Gson target holding one server-signed string read from the JSON key str.
 */
package com.lormedex.feizao.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器签好的支付宝授权参数
 */
public class AlipayAuthInfo {

    @SerializedName("str")
    public String str;
}
