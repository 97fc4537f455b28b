/*
 * Starts a captcha check with the Geetest SDK from an activity. getInstance returns one shared
 * object that keeps the SDK helper in a field. validate creates and configures a new helper for
 * the given activity, then calls startVerify. startVerify builds two request URLs with device
 * query parameters and registers a callback with the helper. That callback supplies extra request
 * parameters, logs each stage, and on the final result reads errno to choose which of two helper
 * methods to call.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.content.Context;

import cn.lormedex.feizao.net.url.ApiUrls;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.ChannelUtil;
import com.lormedex.feizao.library.util.AppVersion;
import com.lormedex.feizao.library.util.DeviceInfo;
import com.lormedex.feizao.library.util.Logger;
import com.geetest.sdk.Bind.b;
import com.geetest.sdk.Bind.c;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.zenlemex.core.util.ToastUtils;

public class GTValidateRequest {

    private static final String TAG = GTValidateRequest.class.getSimpleName();


    /**
     * Created on the first getInstance call and reused after that; each validate call replaces the
     * helper field, so only the latest verification's helper is kept.
     */
    private static GTValidateRequest gtValidateRequest = null;

    public static GTValidateRequest getInstance() {
        if (gtValidateRequest == null) {
            gtValidateRequest = new GTValidateRequest();
        }
        return gtValidateRequest;
    }

    c gt3GeetestUtils;

    //验证请求
    public void validate(WeakReference<Activity> weakReference) {

        // A new helper is created on every call, so each verification uses the activity passed in
        // this time.
        gt3GeetestUtils = new c(weakReference.get());
        gt3GeetestUtils.b(false);
        gt3GeetestUtils.a(15000);
        gt3GeetestUtils.b(10000);
        startVerify(weakReference.get());
    }

    //获取地址
    public String getGTUrl(String gtUrl) {

        // The separator depends on whether a query is already present: "/a" becomes
        // "/a?version=…", while "/a?x=1" becomes "/a?x=1&version=…".
        StringBuilder sbGTURL = new StringBuilder(gtUrl);

        try {
            if (sbGTURL.indexOf("?") == -1) {
                sbGTURL.append("?");
            } else {
                sbGTURL.append("&");
            }

            // Only deviceName goes through URLEncoder with UTF-8; the other values are appended
            // unencoded.
            sbGTURL.append("version=").append(AppVersion.getVersionName())
                    .append("&platform=").append("android")
                    .append("&packageId=").append(AppPackageInfo.packageId)
                    .append("&channel=").append(ChannelUtil.getChannel(FeizaoApp.appContext))
                    .append("&deviceName=").append(URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"))
                    .append("&androidVersion=").append(DeviceInfo.getAndroidVersion());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return sbGTURL.toString();
    }


    private void startVerify(Context context) {
        String gtFirstUrl = ApiUrls.getUrl(ApiUrls.gtFirstUrl);
        String gtSecondUrl = ApiUrls.getUrl(ApiUrls.gtSecondUrl);
        // No third URL is built, so the helper receives null for it.
        String gtThirdUrl = null;

        gtFirstUrl = getGTUrl(gtFirstUrl);
        gtSecondUrl = getGTUrl(gtSecondUrl);

        // The helper calls back into the methods of this anonymous object to get request
        // parameters and to report each stage of the check.
        gt3GeetestUtils.a(context, gtFirstUrl, gtSecondUrl, gtThirdUrl, new b() {

            @Override
            public Map<String, String> a() {
                Logger.info(TAG, "");
                Map<String, String> params = new HashMap<>();
                // The current time in milliseconds is sent as "time", so each request carries a
                // different value.
                params.put("time", System.currentTimeMillis() + "");
                return params;
            }

            //第二次验证回调
            @Override
            public Map<String, String> d() {
                Logger.info(TAG, "gt3SecondResult");
                Map<String, String> params = new HashMap<>();
                params.put("test", "test");
                return params;
            }


            @Override
            public boolean c() {
                Logger.info(TAG, "");
                return false;
            }

            @Override
            public void a(JSONObject jsonObject) {
                Logger.info(TAG, "gt3FirstResult-->" + jsonObject);

            }

            @Override
            public void b() {
                Logger.info(TAG, "gt3DialogReady");
            }

            @Override
            public void a(String result) {
                Logger.info(TAG, "gt3GetDialogResult-->" + result);
            }

            // errno 为 0 时验证通过，否则关闭验证
            @Override
            public void b(String result) {
                com.orhanobut.logger.Logger.d("gt3DialogSuccessResult-->" + result);

                // For {"errno":0} the first helper method runs; {"errno":3}, or {} where optInt
                // falls back to -1, or text that does not parse and lands in the catch, shows a
                // toast and calls the other method.
                try {
                    JSONObject status = new JSONObject(result);
                    if (status.optInt("errno", -1) == 0) {
                        gt3GeetestUtils.e();
                    } else {
                        ToastUtils.showToast("");
                        gt3GeetestUtils.f();
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("");
                    gt3GeetestUtils.f();
                }
            }


            @Override
            public void a(boolean success, String result) {

            }

            @Override
            public void b(JSONObject jsonObject) {
                Logger.info(TAG, "gt3GeetestStatisticsJson-->" + jsonObject);

            }

            @Override
            public void c(String result) {
                Logger.info(TAG, "gt3DialogOnError-->" + result);

            }

            //关闭验证回调
            @Override
            public void a(int num) {
                Logger.info(TAG, "gt3CloseDialog-->num: " + num);

            }
        });
        gt3GeetestUtils.a(true);


    }
}
