/*
 * Copies three keys out of a raw string map into public fields.
 */
package com.lormedex.feizao.model;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 为 9000 表示成功，result 中带 auth_code
 */
public class AlipayResult {

    public String resultStatus;

    public String result;

    public String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
