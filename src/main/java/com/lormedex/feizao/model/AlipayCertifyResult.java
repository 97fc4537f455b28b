/*
 * Gson target whose single field is read from the JSON key isCertified and kept as text, not a
 * boolean.
 */
package com.lormedex.feizao.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝实名认证结果，isCertified 为 "1" 表示已认证
 */
public class AlipayCertifyResult {

    @SerializedName("isCertified")
    public String isCertified;
}
