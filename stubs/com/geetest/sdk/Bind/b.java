/*
 * Stand-in for the Geetest captcha SDK's listener (com.geetest.sdk, not served by any registry
 * here), under the shrunk names the app calls. What each call reports is noted on it.
 */
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public interface b {

    /** Extra parameters for the first (register) request. */
    Map<String, String> a();

    /** Extra parameters for the second (validate) request. */
    Map<String, String> d();

    /** true: the app posts the validate request itself; false: the SDK does. */
    boolean c();

    /** The first request's answer. */
    void a(JSONObject jsonObject);

    /** The captcha dialog is on screen. */
    void b();

    /** The user's answer, before it is validated. */
    void a(String result);

    /** The second (validate) request's answer. */
    void b(String result);

    /** The user's answer when the app validates it itself. */
    void a(boolean success, String result);

    /** Statistics. */
    void b(JSONObject jsonObject);

    /** An error (network, timeout). */
    void c(String error);

    /** The dialog was closed by the user. */
    void a(int num);
}
