/*
 * Wraps the activity-config GET in a cold Observable: the request is built only when subscribed,
 * sent through ApiClient, checked by ResultTransformer, passed through CommonTransformer, and any
 * error is handed to ApiErrorHandler tagged with the ACTIVITY_CONFIG key.
 */
package com.lormedex.feizao.common.api;

import cn.lormedex.feizao.net.url.ApiUrls;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 活动相关
 */
public class ActivityApi {

	/**
	 * 获取活动配置
	 */
	public Observable<Result> fetchActivityConfig() {
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.ACTIVITY_CONFIG);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ResultTransformer())
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.ACTIVITY_CONFIG));
	}
}
