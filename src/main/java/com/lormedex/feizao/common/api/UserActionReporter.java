/*
 * Sends user-action reports and user-info uploads. The two report methods are fire-and-forget:
 * they tag the action, serialise it to JSON, derive a key from the JSON and a seconds timestamp,
 * post the body on the io scheduler and discard the outcome through EmptyObserver. uploadUserInfo
 * instead returns its Observable, so nothing is sent until the caller subscribes.
 */
package com.lormedex.feizao.common.api;

import com.lormedex.feizao.common.AppUrls;
import com.lormedex.feizao.common.ReportEncoder;
import com.lormedex.feizao.common.StatConstants;
import com.lormedex.feizao.common.api.request.ReportRequest;
import com.lormedex.feizao.common.api.request.UserInfoRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.library.util.DeviceInfo;
import com.lormedex.feizao.model.UserAction;
import com.lonzh.lib.network.EmptyObserver;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 用户操作相关操作.
 */
public class UserActionReporter {

	/**
	 * 会修改传入对象的 type 字段.
	 */
	public static void reportPerformance(UserAction userAction) {
		// Subscribes immediately; results and errors are swallowed by EmptyObserver, so the caller
		// gets no feedback.
		Observable.just(userAction)
				.map(data -> {
                    // The type is set on the caller's own object before serialisation, overwriting
                    // whatever it held.
                    data.type = "pfm";
                    return JsonUtil.getInstance().toJson(data);
                }).map(s -> {
			// 上传操作数据.
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			// The key is derived from both the JSON text and the same ts that is sent alongside
			// it, so the two must stay paired.
			String key = ReportEncoder.encode(s, ts);
			ReportRequest reportRequest = new ReportRequest();
			reportRequest.url = StatConstants.REPORT_URL;
			reportRequest.key = key;
			reportRequest.ts = ts;
			return reportRequest;
		}).flatMap(ApiClient.getInstance()::postBody).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver());
	}

	/**
	 * Identical to reportPerformance except that the type is set to "stat".
	 */
	public static void reportStatistic(UserAction userAction) {
		Observable.just(userAction)
				.map(data -> {
                    data.type = "stat";
                    return JsonUtil.getInstance().toJson(data);
                }).map(s -> {
			// 上传操作数据.
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			String key = ReportEncoder.encode(s, ts);
			ReportRequest reportRequest = new ReportRequest();
			reportRequest.url = StatConstants.REPORT_URL;
			reportRequest.key = key;
			reportRequest.ts = ts;
			return reportRequest;
		}).flatMap(ApiClient.getInstance()::postBody).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver());
	}

	/**
	 * Builds a multipart-style request for ApiClient.upload; the returned Observable is cold and
	 * runs on the io scheduler once subscribed.
	 */
	public static Observable<String> uploadUserInfo(final String userInfoData, final String imgPath, final int syncType) {
		return Observable.fromCallable((Callable<UserInfoRequest>) () -> {
            UserInfoRequest request = new UserInfoRequest();
            request.url = AppUrls.BASE_URL + "user/reportUserInfo";
            // With a null imgPath no file is attached and only the data fields are sent.
            if (imgPath != null) {
                request.file = new File(imgPath);  // 图片文件
            }
            request.type = syncType;  // 类型
            request.data = userInfoData;  // 数据
            try {
                // If encoding fails the exception is ignored and deviceInfo keeps its default
                // value.
                request.deviceInfo = URLEncoder.encode(DeviceInfo.getDeviceInfo(), "UTF-8"); // 设备信息
            } catch (Exception e) {}
            // uid is read from the UserInfoConfig singleton at subscription time, not when the
            // method is called.
            request.uid = UserInfoConfig.getInstance().id;
            return request;
        }).flatMap(ApiClient.getInstance()::upload).subscribeOn(Schedulers.io());
	}
}
