/*
 * Wraps the two fans-medal endpoints as Observables: a GET for the user's medal list and a POST
 * that wears or removes a medal. Each method builds a request whose url comes from ApiUrls and
 * sends it through the shared ApiClient. It then applies transformers that carry the endpoint key
 * along for error handling.
 */
package com.lormedex.feizao.fansmedal.api;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 粉丝勋章请求：我的勋章、佩戴 / 卸下
 */
public class FansMedalApi {

    static class WearRequest extends BaseRequest {
        /** 勋章所属主播，空为卸下 */
        @SerializedName("mid")
        String mid;
    }

    /** 我的勋章列表与佩戴状态 */
    public Observable<FansMedalListBean> getMyMedals() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.FANS_MEDAL_LIST);
        // ObjectTransformer parses the payload as FansMedalListBean and the map casts data out of
        // the result. Errors are resumed through ApiErrorHandler with the list endpoint key.
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(FansMedalListBean.class))
                .map(result -> (FansMedalListBean) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.FANS_MEDAL_LIST));
    }

    /** 佩戴主播 mid 的勋章，mid 为空则卸下 */
    public Observable<ApiResponse> wearMedal(String mid) {
        WearRequest request = new WearRequest();
        request.url = ApiUrls.getUrl(ApiUrls.FANS_MEDAL_WEAR);
        // Null becomes an empty string so the field is still serialized, since Gson skips null
        // fields by default, and an empty mid stands for removal.
        request.mid = mid == null ? "" : mid;
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.FANS_MEDAL_WEAR));
    }
}
