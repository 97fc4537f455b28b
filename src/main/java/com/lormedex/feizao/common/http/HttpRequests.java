/*
 * Network calls made at startup: fetching the startup config into the shared AppConfig, and
 * posting the device's ANDROID_ID. Each call builds a request, sends it through ApiClient, parses
 * the result, applies CommonTransformer, logs errors through ApiErrorHandler, and then reports to
 * a ResponseCallback. AppConfig.getInstance is the shared state: getStartupData returns it whether
 * or not requestStartupData has succeeded.
 */
package com.lormedex.feizao.common.http;

import android.app.Activity;
import android.provider.Settings;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.google.gson.annotations.SerializedName;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 启动相关请求：启动数据、设备号上报
 */
public class HttpRequests {

    /**
     * Single shared instance; the class has no fields of its own.
     */
    private static final HttpRequests INSTANCE = new HttpRequests();

    public interface ResponseCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Adds the deviceId JSON field to the base request; uploadDeviceId is the only place shown
     * that builds it.
     */
    static class DeviceIdRequest extends BaseRequest {
        @SerializedName("deviceId")
        String deviceId;
    }

    public static HttpRequests getInstance() {
        return INSTANCE;
    }

    /** 启动数据，请求成功前为默认配置 */
    public AppConfig getStartupData() {
        return AppConfig.getInstance();
    }

    /**
     * 请求启动数据（广告、推荐开关），写入 AppConfig
     */
    public void requestStartupData(Activity activity, ResponseCallback callback, boolean showError) {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.STARTUP_DATA);
        // Nothing is sent until subscribe below; the data from the ObjectTransformer result is
        // cast to AppConfig.
        Observable<AppConfig> observable = ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(AppConfig.class))
                .map(result -> (AppConfig) result.data);
        observable.compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.STARTUP_DATA))
                .subscribe(new ResponseObserver<AppConfig>() {
                    @Override
                    public void onSuccess(AppConfig config) {
                        // The fetched config is passed to updateInfo on the shared instance and is
                        // not stored here itself.
                        AppConfig.getInstance().updateInfo(config);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ResponseObserver's default error handling runs only when showError is
                        // set. onFailure runs either way, and a null callback is allowed.
                        if (showError) {
                            super.onError(e);
                        }
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * 上报设备号
     */
    public void uploadDeviceId(Activity activity, ResponseCallback callback) {
        DeviceIdRequest request = new DeviceIdRequest();
        request.url = ApiUrls.getUrl(ApiUrls.UPLOAD_DEVICE_INFO);
        // ANDROID_ID is read from Settings.Secure through the activity's ContentResolver before
        // the request is sent.
        request.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ResultTransformer parses into the generic Result, and the payload is never read.
        Observable<Result> observable = ApiClient.getInstance().post(request).compose(new ResultTransformer());
        observable.compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.UPLOAD_DEVICE_INFO))
                .subscribe(new ResponseObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        // Unlike requestStartupData, this method needs a non-null callback.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors always go through ResponseObserver's default handling before
                        // onFailure.
                        super.onError(e);
                        callback.onFailure();
                    }
                });
    }
}
