/*
 * Builds the social API calls. Each method fills a BaseRequest subclass with a URL from
 * ApiUrls.getUrl and its fields, sends it with ApiClient, and returns an Observable for the caller
 * to subscribe to. Calls that return a model go through ObjectTransformer or ListTransformer, a
 * cast in map, CommonTransformer, and an ApiErrorHandler keyed by the same path. Calls that return
 * a plain ApiResponse use ApiResponseTransformer with that path. updateProfile alone goes through
 * upload instead of post, so it can carry a file.
 */
package com.lormedex.feizao.social.api;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.social.model.ChatResult;

import cn.lormedex.feizao.net.url.ApiUrls;
import java.io.File;

import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.model.SocialConfig;
import com.lormedex.feizao.social.model.Tag;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 社交相关请求：私聊、拉黑
 */
public class SocialApi {

    /**
     * Shared by every call whose only parameter is a user id. The path is resolved to a full URL
     * in the constructor.
     */
    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;

        UidRequest(String path, String uid) {
            this.url = ApiUrls.getUrl(path);
            this.uid = uid;
        }
    }

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final SocialApi INSTANCE = new SocialApi();

    public static SocialApi getInstance() {
        return INSTANCE;
    }

    /** 发起私聊，返回是否可以直接聊天 */
    public Observable<ChatResult> startChat(String uid) {
        // The raw response's data is cast to ChatResult after ObjectTransformer has parsed it as
        // that class.
        return ApiClient.getInstance().post(new UidRequest(ApiUrls.SOCIAL_START_CHAT, uid))
                .compose(new ObjectTransformer(ChatResult.class))
                .map(result -> (ChatResult) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_START_CHAT));
    }

    /** 拉黑 / 取消拉黑 */
    public Observable<ApiResponse> setBlack(String uid, boolean black) {
        // The same path selects both the endpoint and the error handling key, so the add and
        // remove results are handled separately.
        String path = black ? ApiUrls.SOCIAL_ADD_BLACK : ApiUrls.SOCIAL_REMOVE_BLACK;
        return ApiClient.getInstance().post(new UidRequest(path, uid))
                .compose(new ApiResponseTransformer(path));
    }

    /** 打招呼 */
    public Observable<ApiResponse> sayHi(String uid) {
        return ApiClient.getInstance().post(new UidRequest(ApiUrls.SOCIAL_SAY_HI, uid))
                .compose(new ApiResponseTransformer(ApiUrls.SOCIAL_SAY_HI));
    }

    public static class ProfileRequest extends BaseRequest {
        @SerializedName("sex")
        String sex;
        @SerializedName("birthday")
        String birthday;
        /** 头像文件，以 multipart 上传 */
        public transient File headPic;
    }

    /** 修改资料：性别、生日、头像，为 null 的不修改 */
    public Observable<ApiResponse> updateProfile(String sex, String birthday, File headPic) {
        ProfileRequest request = new ProfileRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_UPDATE_PROFILE);
        request.sex = sex;
        request.birthday = birthday;
        request.headPic = headPic;
        // upload is used here, unlike post elsewhere, because the request may carry headPic.
        return ApiClient.getInstance().upload(request)
                .compose(new ApiResponseTransformer(ApiUrls.SOCIAL_UPDATE_PROFILE));
    }

    static class EditInfoRequest extends BaseRequest {
        @SerializedName("description")
        String description;
        @SerializedName("personality")
        String personality;
        @SerializedName("interest")
        String interest;
        @SerializedName("job")
        String job;
    }

    /** 编辑资料：签名、性格标签、兴趣标签、职业，为 null 的不修改 */
    public Observable<SocialEditResult> editInfo(String description, String personality, String interest, String job) {
        EditInfoRequest request = new EditInfoRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_EDIT_INFO);
        request.description = description;
        request.personality = personality;
        request.interest = interest;
        request.job = job;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(SocialEditResult.class))
                .map(result -> (SocialEditResult) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_EDIT_INFO));
    }

    static class TagsRequest extends BaseRequest {
        /**
         * Primitive fields always have a value, so reset, page and pageSize are sent even when
         * they are false or 0.
         */
        @SerializedName("reset")
        boolean reset;
        @SerializedName("page")
        int page;
        @SerializedName("pageSize")
        int pageSize;
    }

    /** 标签列表，reset 为换一批 */
    @SuppressWarnings("unchecked")
    public Observable<List<Tag>> getTags(boolean reset, int page, int pageSize) {
        TagsRequest request = new TagsRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_TAGS);
        request.reset = reset;
        request.page = page;
        request.pageSize = pageSize;
        return ApiClient.getInstance().post(request)
                .compose(new ListTransformer(Tag.class))
                .map(result -> (List<Tag>) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_TAGS));
    }

    /** 社交配置：资料完成情况 */
    public Observable<SocialConfig> getSocialConfig() {
        // No parameters are needed, so a bare BaseRequest holding only the URL is sent with GET.
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_CONFIG);
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(SocialConfig.class))
                .map(result -> (SocialConfig) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_CONFIG));
    }

    static class NearbyRequest extends BaseRequest {
        @SerializedName("page")
        int page;
        @SerializedName("pageSize")
        int pageSize;
        @SerializedName("latitude")
        double latitude;
        @SerializedName("longitude")
        double longitude;
    }

    /** 附近的人，近的在前；page 从 0 开始 */
    @SuppressWarnings("unchecked")
    public Observable<List<NearbyUser>> getNearbyUsers(int page, int pageSize, double latitude, double longitude) {
        NearbyRequest request = new NearbyRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOCIAL_NEARBY);
        request.page = page;
        request.pageSize = pageSize;
        request.latitude = latitude;
        request.longitude = longitude;
        // Sent with GET, unlike most calls in this class. The location is taken as two doubles,
        // and the parameters come from NearbyRequest.
        return ApiClient.getInstance().get(request)
                .compose(new ListTransformer(NearbyUser.class))
                .map(result -> (List<NearbyUser>) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOCIAL_NEARBY));
    }
}
