package com.lormedex.feizao.social.api;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.social.model.ChatResult;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 社交相关请求：私聊、拉黑
 */
public class SocialApi {

    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;

        UidRequest(String path, String uid) {
            this.url = ApiUrls.getUrl(path);
            this.uid = uid;
        }
    }

    private static final SocialApi INSTANCE = new SocialApi();

    public static SocialApi getInstance() {
        return INSTANCE;
    }

    /** 发起私聊，返回是否可以直接聊天 */
    public Observable<ChatResult> startChat(String uid) {
        return ApiClient.getInstance().post(new UidRequest(ApiUrls.SOCIAL_START_CHAT, uid))
                .compose(new ObjectTransformer(ChatResult.class))
                .map(result -> (ChatResult) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_START_CHAT));
    }

    /** 拉黑 / 取消拉黑 */
    public Observable<ApiResponse> setBlack(String uid, boolean black) {
        String path = black ? ApiUrls.SOCIAL_ADD_BLACK : ApiUrls.SOCIAL_REMOVE_BLACK;
        return ApiClient.getInstance().post(new UidRequest(path, uid))
                .map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(path));
    }

    /** 打招呼 */
    public Observable<ApiResponse> sayHi(String uid) {
        return ApiClient.getInstance().post(new UidRequest(ApiUrls.SOCIAL_SAY_HI, uid))
                .map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_SAY_HI));
    }
}
