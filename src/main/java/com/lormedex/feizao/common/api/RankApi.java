/*
 * Singleton that fetches the ranking page data.
 */
package com.lormedex.feizao.common.api;

import cn.lormedex.feizao.net.url.ApiUrls;

import com.lormedex.feizao.model.RankDataBean;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;

/**
 * 排行榜
 */
public class RankApi {

	private static final RankApi INSTANCE = new RankApi();

	private RankApi() {

	}

	public static RankApi getInstance() {
		return INSTANCE;
	}

	/** 获取排行榜页面的全部榜单 */
	public Observable<RankDataBean> getRankData() {
		// fromCallable delays building the request until subscription, so each subscribe sends a
		// new GET.
		return Observable.fromCallable(() -> {
			BaseRequest getRequest = new BaseRequest();
			getRequest.url = ApiUrls.getUrl(ApiUrls.GET_RANK_LIST);
			return getRequest;
		}).flatMap(ApiClient.getInstance()::get)
				.compose(new ObjectTransformer(RankDataBean.class))
				.map(result -> (RankDataBean) result.data)
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_RANK_LIST));
	}
}
