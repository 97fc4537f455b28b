/*
 * Anchor-related requests, each exposed as a cold Observable that builds its request inside
 * fromCallable or a lambda, so nothing is sent until subscription. Every method follows the same
 * chain: ApiClient sends the request, a List or Object transformer unwraps the payload, a map
 * pulls out the data field, and the stream's error goes to an ApiErrorHandler keyed by the
 * endpoint constant. Only some methods also apply CommonTransformer. Callers reach the methods
 * through the single shared instance.
 */
package com.lormedex.feizao.common.api;

import android.text.TextUtils;

import cn.lormedex.feizao.net.url.ApiUrls;

import com.lormedex.feizao.common.api.bean.AnchorDetail;
import com.lormedex.feizao.common.api.request.AnchorRequest;
import com.lormedex.feizao.common.api.request.FavoriteRequest;
import com.lormedex.feizao.common.api.request.SearchRequest;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.library.util.StringUtil;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.user.model.ModeratorBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 主播相关
 */
public class AnchorApi {

	/**
	 * Eagerly created single instance; the private constructor leaves getInstance as the only way
	 * in.
	 */
	private static final AnchorApi INSTANCE = new AnchorApi();

	private AnchorApi() {

	}

	public static AnchorApi getInstance() {
		return INSTANCE;
	}

	/** 获取首页Banner图片(新) */
	public Observable<List<HomeBanner>> fetchHomeBanners() {
		// Unlike fetchRecommendAnchors and the later methods, this chain applies no
		// CommonTransformer before the error handler.
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.HOME_BANNERS);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ListTransformer(HomeBanner.class))
				.map(listContainer -> listContainer.data)
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.HOME_BANNERS));
	}

	/** 获取不同状态的主播 */
	public Observable<List<AnchorBean>> fetchAnchorsByStatus(final int page, final String type, final int status, final int limit) {
		// Query parameters are concatenated by hand; page and status are always sent, while type
		// and limit are optional.
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            String baseUrl = ApiUrls.getUrl(ApiUrls.ANCHORS_BY_STATUS);
            // Example: page 2, status 1, empty type and limit 0 give base + "?page=2&status=1";
            // type "hot" and limit 20 would append "&type=hot&limit=20".
            String requestUrl = baseUrl + "?page=" + page + "&status=" + status;
            // A null or empty type leaves the parameter out entirely.
            if (!TextUtils.isEmpty(type)) {
                requestUrl += "&type=" + type;
            }
            // Zero or negative limit omits the parameter.
            if (limit > 0) {
                requestUrl += "&limit=" + limit;
            }
            getRequest.url = requestUrl;
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ListTransformer(AnchorBean.class))
				.map(listContainer -> listContainer.data)
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.ANCHORS_BY_STATUS));
	}

	/** 获取主播信息 */
	public Observable<AnchorDetail> fetchAnchorDetail() {
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.ANCHOR_DETAIL);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectTransformer(AnchorDetail.class))
				.map(currentContainer -> (AnchorDetail) currentContainer.data)
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.ANCHOR_DETAIL));
	}

	/** 获取主播基本状态 */
	public Observable<AnchorDetail> fetchAnchorStatus() {
		// Hits the same ANCHOR_DETAIL endpoint as fetchAnchorDetail; the only difference is the
		// AnchorRequest with flag set to 1.
		return Observable.fromCallable(() -> {
            AnchorRequest getRequest = new AnchorRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.ANCHOR_DETAIL);
            getRequest.flag = 1;
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectTransformer(AnchorDetail.class))
				.map(currentContainer -> (AnchorDetail) currentContainer.data)
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.ANCHOR_DETAIL));
	}

	/** 获取用户-主播推荐列表 */
	public Observable<List<AnchorBean>> fetchRecommendAnchors() {
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            getRequest.url = ApiUrls.getUrl(ApiUrls.RECOMMEND_ANCHORS);
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ListTransformer(AnchorBean.class))
				.map(r -> r.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.RECOMMEND_ANCHORS));
	}

	/** 提交收藏主播 */
	public Observable<Result> submitFavorites(final List<String> favoriteAnchorIds) {
		// The explicit Callable cast fixes the emitted type as FavoriteRequest for the flatMap
		// that follows.
		return Observable.fromCallable((Callable<FavoriteRequest>) () -> {
            FavoriteRequest request = new FavoriteRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SUBMIT_FAVORITES);
            // The id list is collapsed into one string field by StringUtil.join before sending.
            request.multiuids = StringUtil.join(favoriteAnchorIds);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ResultTransformer())
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.SUBMIT_FAVORITES));
	}

	public Observable<List<AnchorBean>> fetchAnchorsByTagId(final int page, String tagId, final int limit) {
		// Any exception thrown inside this callable becomes an error signal and ends up in
		// ApiErrorHandler.
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            // tagId is parsed as a float and truncated, so "3.0" or "3.7" both become 3; a
            // non-numeric string throws NumberFormatException and a null throws
            // NullPointerException.
            int tag = Float.valueOf(tagId).intValue();
            String baseUrl = ApiUrls.getUrl(ApiUrls.ANCHORS_BY_TAG);
            String requestUrl = baseUrl + "?page=" + page + "&tagId=" + tag;
            // As in fetchAnchorsByStatus, limit is only sent when positive.
            if (limit > 0) {
                requestUrl += "&limit=" + limit;
            }
            getRequest.url = requestUrl;
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ListTransformer(AnchorBean.class))
				.map(r -> r.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.ANCHORS_BY_TAG));
	}

	/** 按昵称或房间号搜索主播 */
	public Observable<List<ModeratorBean>> searchAnchors(final String keyword, final int page) {
		// keyword and page travel as fields on SearchRequest rather than in a hand-built query
		// string.
		return Observable.fromCallable(() -> {
            SearchRequest request = new SearchRequest();
            request.url = ApiUrls.getUrl(ApiUrls.SEARCH_ANCHORS);
            request.keyword = keyword;
            request.page = page;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ListTransformer(ModeratorBean.class))
				.map(r -> (List<ModeratorBean>) r.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.SEARCH_ANCHORS));
	}

	/** 获取附近的主播列表 */
	public Observable<List<AnchorBean>> fetchNearbyAnchors(final int page, final String location) {
		return Observable.fromCallable(() -> {
            BaseRequest getRequest = new BaseRequest();
            // location is appended exactly as passed, after the page parameter.
            getRequest.url = ApiUrls.getUrl(ApiUrls.NEARBY_ANCHORS) + "?page=" + page + "&location=" + location;
            return getRequest;
        }).flatMap(ApiClient.getInstance()::get)
				.compose(new ListTransformer(AnchorBean.class))
				.map(r -> r.data)
				.compose(new CommonTransformer())
				.onErrorResumeNext(new ApiErrorHandler(ApiUrls.NEARBY_ANCHORS));
	}
}
