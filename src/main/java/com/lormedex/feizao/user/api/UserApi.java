package com.lormedex.feizao.user.api;

import com.gj.basemodule.preference.PreferenceStore;
import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 用户相关请求
 */
public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    static class PhoneRequest extends BaseRequest {
        @SerializedName("mobile")
        String mobile;
        @SerializedName("code")
        String code;
    }

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /** 获取登录验证码 */
    public Observable<ApiResponse> getLoginVerifyCode(String mobile) {
        return send(ApiUrls.LOGIN_VERIFY_CODE, mobile, null);
    }

    /** 验证码登录，成功后保存用户 id */
    public Observable<ApiResponse> verifyCodeLogin(String mobile, String code) {
        return send(ApiUrls.VERIFY_CODE_LOGIN, mobile, code)
                .doOnNext(response -> PreferenceStore.getInstance().put("uid",
                        response.rawData.getAsJsonObject().get("uid").getAsString()));
    }

    private Observable<ApiResponse> send(String path, String mobile, String code) {
        PhoneRequest request = new PhoneRequest();
        request.url = ApiUrls.getUrl(path);
        request.mobile = mobile;
        request.code = code;
        return ApiClient.getInstance().post(request)
                .map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(path));
    }
}
