package com.lormedex.feizao.user.api;

import com.gj.basemodule.preference.PreferenceStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectTransformer;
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

    static class VerifyCodeRequest extends BaseRequest {
        @SerializedName("mobile")
        String mobile;
        @SerializedName("type")
        String type;
    }

    /** 获取验证码，type 为用途（如 login） */
    public Observable<ApiResponse> getVerifyCode(String mobile, String type) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.url = ApiUrls.getUrl(ApiUrls.GET_VERIFY_CODE);
        request.mobile = mobile;
        request.type = type;
        return ApiClient.getInstance().post(request)
                .map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.GET_VERIFY_CODE));
    }

    /** 安全验证：校验发到手机的验证码 */
    public Observable<ApiResponse> checkVerifyCode(String code) {
        return send(ApiUrls.CHECK_VERIFY_CODE, null, code);
    }

    /** 当前用户信息 */
    public Observable<UserInfoConfig> getUserInfo() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.MY_INFO);
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(UserInfoConfig.class))
                .map(result -> (UserInfoConfig) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.MY_INFO));
    }

    /** 注销账号 */
    public Observable<ApiResponse> deleteAccount() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.DELETE_ACCOUNT);
        return ApiClient.getInstance().post(request)
                .map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DELETE_ACCOUNT));
    }
}
