/*
 * Server and configuration requests built on the same lazy Observable chain as the other API
 * classes: build a request, send it through ApiClient, run the response through a transformer, and
 * route errors to an ApiErrorHandler keyed by the endpoint. Several methods also write into the
 * shared AppConfig singleton as a side effect: push registration status, the app config itself,
 * and level config. Device identifiers and sensitive values are RSA-encrypted with the public_key
 * read from app metadata before upload.
 */
package com.lormedex.feizao.common.api;

import android.text.TextUtils;

import cn.lormedex.feizao.net.url.ApiUrls;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.api.bean.ExtraConfig;
import com.lormedex.feizao.common.api.bean.LevelConfig;
import com.lormedex.feizao.common.api.bean.ServerConfig;
import com.lormedex.feizao.common.api.request.DeviceInfoRequest;
import com.lormedex.feizao.common.api.request.ServerAddrRequest;
import com.lormedex.feizao.common.api.request.SubmitEncryptedRequest;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.config.MedalConfig;
import com.lormedex.feizao.library.util.DeviceInfo;
import com.lormedex.feizao.library.util.EncodeUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResult;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;
import tv.zenlemex.core.util.CoreUtils;

/**
 * 服务器相关请求：服务器信息、推送注册、设备信息及各类配置
 */
public class ServerApi {

	/**
	 * Emits a ServerConfig assembled locally with fixed ip and encryptKey values; no request is
	 * made and the url argument is not read.
	 */
	public Observable<ServerConfig> fetchServerInfo(String url) {
		return Observable.fromCallable(() -> {
            ServerConfig serverConfig = new ServerConfig();
            serverConfig.ip = "203.0.113.10";
            serverConfig.encryptKey = "PkJLOJoAQTqLBfLqBhnKP7QgLzpBTNKPAUUbs47XE9E9";
            return serverConfig;
        });
	}
	
	/**
	 * 构造获取服务器地址的请求
	 */
	private static BaseRequest buildAddrRequest(String domain) throws Exception {
		BaseRequest request = new BaseRequest();
		request.url = "http://" + domain + "/app/getAddr";
		return request;
	}

	private static ServerConfig extractServerInfo(ObjectResult response) throws Exception {
		// Casts the untyped data field of the response to ServerConfig; a different payload type
		// would throw ClassCastException.
		return (ServerConfig) response.data;
	}

	public Observable<Result> registerPush(String registerId) {
		// A null registerId makes Observable.just throw at call time; an empty one is dropped by
		// the filter, so the stream completes with no request and no status change.
		return Observable.just(registerId)
				.filter((Predicate<String>) s -> !TextUtils.isEmpty(s))
				.map(s -> {
                    ServerAddrRequest request = new ServerAddrRequest();
                    request.regId = s;
                    request.url = ApiUrls.getUrl(ApiUrls.REGISTER_PUSH);
                    return request;
                })
				.flatMap(ApiClient.getInstance()::post)
				.compose(new ResultTransformer())
				.doOnNext((Consumer<Result>) result -> AppConfig.getInstance().updateJpushRegistrationStatus(true))
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.REGISTER_PUSH));
	}

	/** 上传用户设备信息 */
	public Observable<Result> uploadDeviceInfo() {
		// All three identifiers are read and encrypted inside the callable, so this work runs on
		// the io scheduler chosen by subscribeOn below.
		return Observable.fromCallable((Callable<DeviceInfoRequest>) () -> {
            String imei = DeviceInfo.getImei(CoreUtils.getContext());
            String mac = DeviceInfo.getMac(CoreUtils.getContext());
            String androidId = DeviceInfo.getAndroidId(CoreUtils.getContext());

            DeviceInfoRequest request = new DeviceInfoRequest();
            // Each value is RSA-encrypted separately with the same metadata public key.
            request.imei = Utils.rsaEncrypt((String) FeizaoApp.getMetaData("public_key"), imei);
            request.mac = Utils.rsaEncrypt((String) FeizaoApp.getMetaData("public_key"), mac);
            request.androidId = Utils.rsaEncrypt((String) FeizaoApp.getMetaData("public_key"), androidId);
            request.url = ApiUrls.getUrl(ApiUrls.UPLOAD_DEVICE_INFO);
            return request;
        }).flatMap(ApiClient.getInstance()::post).compose(new ResultTransformer()).subscribeOn(Schedulers.io())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.UPLOAD_DEVICE_INFO));
	}

	/** 获取APP基础配置信息 */
	public Observable<AppConfig> fetchAppConfig() {
		// fromCallable runs on the subscribing thread; observeOn moves the post and everything
		// after it onto the io scheduler.
		return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.APP_CONFIG);
            return getRequest;
        }).observeOn(Schedulers.io()).flatMap(ApiClient.getInstance()::post)
				.compose(new ObjectTransformer(AppConfig.class))
				.map(configContainer -> (AppConfig) configContainer.data)
				.map(config -> {
					// 更新配置
					AppConfig.getInstance().updateInfo(config);
					return config;
				}).onErrorResumeNext(new ApiErrorHandler(ApiUrls.APP_CONFIG));
	}

	/** 获取用户等级配置信息 */
	public Observable<LevelConfig> fetchLevelConfig(final String type) {
		// The BaseRequest is created once when this method is called, so every subscription to the
		// returned Observable reuses and rewrites that same object.
		return Observable.just(new BaseRequest())
				.map(getRequest -> {
                    getRequest.url = ApiUrls.getUrl(ApiUrls.LEVEL_CONFIG);
                    return getRequest;
                }).flatMap(ApiClient.getInstance()::get)
				.compose(new ObjectTransformer(LevelConfig.class))
				.map(configContainer -> (LevelConfig) configContainer.data).doOnNext((Consumer<LevelConfig>) config -> {
			// Parsing into AppConfig happens in doOnNext, so the caller still receives the raw
			// LevelConfig.
			AppConfig.getInstance().parseLevelConfigInfo(config, type);
		}).compose(new CommonTransformer()).onErrorResumeNext(new ApiErrorHandler(ApiUrls.LEVEL_CONFIG));
	}

	/** 获取附加配置信息 */
	public Observable<ExtraConfig> fetchConfigData() {
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.EXTRA_CONFIG);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectTransformer(ExtraConfig.class))
				.map(configContainer -> (ExtraConfig) configContainer.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.EXTRA_CONFIG));
	}

	/** 获取开关状态 */
	public Observable<Result> fetchFeatureSwitch() {
		return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.FEATURE_SWITCH);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ResultTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.FEATURE_SWITCH));
	}

	/**
	 * 提交加密数据(敏感数据).
	 * @param needSubmitValue 需要加密提交的数据
	 */
	public Observable<Result> submitEncryptedData(final String needSubmitValue) {
		// Order matters: the string is turned into UTF-8 bytes, encoded by EncodeUtil, and only
		// then RSA-encrypted; a null value makes Observable.just throw at call time.
		return Observable.just(needSubmitValue)
				/* 先编码再使用公钥加密 */
				.map(s -> EncodeUtil.encode(s.getBytes("UTF-8")))
				.map(s -> Utils.rsaEncrypt((String) FeizaoApp.getMetaData("public_key"), s))
				.map(s -> {
                    SubmitEncryptedRequest request = new SubmitEncryptedRequest();
                    request.url = ApiUrls.getUrl(ApiUrls.SUBMIT_ENCRYPTED_DATA);
                    request.data = s;
                    // The request carries both the encrypted payload in data and the original
                    // value in encryptStr.
                    request.encryptStr = needSubmitValue;
                    return request;
                }).flatMap(ApiClient.getInstance()::post).compose(new ResultTransformer())
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.SUBMIT_ENCRYPTED_DATA));
	}

	/** 获取徽章配置信息 */
	public Observable<MedalConfig> fetchMedalConfig() {
		// Same pattern as fetchConfigData, producing a MedalConfig from the MEDAL_CONFIG endpoint.
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.MEDAL_CONFIG);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ObjectTransformer(MedalConfig.class))
				.map(configContainer -> (MedalConfig) configContainer.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.MEDAL_CONFIG));
	}
}
