/*
 * Stand-in for the Alipay SDK's authorization (com.alipay.sdk, not served by any registry here).
 * A sign-in service: it never authorizes by itself. There is no Alipay app or page to hand the
 * request to, so every request ends as the user leaving it: resultStatus 6001 (cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Blocks like the real call; answers with resultStatus, memo and result. */
    public Map<String, String> auth(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
