/*
 * Wraps three server calls as RxJava Observables: the current user's profile and the two steps of
 * Alipay real-name certification. Each method sets the endpoint URL from ApiUrls on a request and
 * sends it through the ApiClient singleton. ObjectTransformer turns the response into the model
 * class, the data field is cast to that class, and errors go to an ApiErrorHandler keyed by the
 * same endpoint. Only getMyInfo also writes the profile into the UserInfoConfig singleton and
 * applies CommonTransformer.
 */
package com.lormedex.feizao.user.data;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.model.AlipayAuthInfo;
import com.lormedex.feizao.model.AlipayCertifyResult;
import com.lormedex.feizao.common.api.ApiErrorHandler;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 用户数据
 */
public class UserRepository {

    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /** 获取当前用户信息，并更新到 UserInfoConfig */
    public Observable<UserInfoConfig> getMyInfo() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.MY_INFO);
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(UserInfoConfig.class))
                .map(result -> {
                    // The cast holds because ObjectTransformer was given UserInfoConfig.class. The
                    // store happens inside map, so UserInfoConfig changes only after a response
                    // has arrived and been converted, and before subscribers receive it.
                    UserInfoConfig info = (UserInfoConfig) result.data;
                    UserInfoConfig.getInstance().updateInfo(info);
                    return info;
                })
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.MY_INFO));
    }

    /**
     * Adds the authorization code to the base request; SerializedName keeps its JSON key as
     * authCode even if the field is renamed.
     */
    static class AuthCodeRequest extends BaseRequest {
        @SerializedName("authCode")
        String authCode;
    }

    /** 服务器签好的支付宝授权参数 */
    public Observable<AlipayAuthInfo> requestAlipayData() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.ALIPAY_AUTH_INFO);
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(AlipayAuthInfo.class))
                .map(result -> (AlipayAuthInfo) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.ALIPAY_AUTH_INFO));
    }

    /** 用支付宝授权码查询实名认证 */
    public Observable<AlipayCertifyResult> requestAlipayCertify(String authCode) {
        AuthCodeRequest request = new AuthCodeRequest();
        request.url = ApiUrls.getUrl(ApiUrls.ALIPAY_CERTIFY);
        request.authCode = authCode;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(AlipayCertifyResult.class))
                .map(result -> (AlipayCertifyResult) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.ALIPAY_CERTIFY));
    }
}
