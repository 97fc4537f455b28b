/*
 * Builds the app's user-related network calls as RxJava Observables. Each call sends a BaseRequest
 * subclass whose url is resolved from an ApiUrls path and whose fields carry Gson names. Two
 * pipelines recur. Calls that need only an ApiResponse compose ApiResponseTransformer with the
 * path. Calls that return a model parse the body with ObjectTransformer or ListTransformer, cast
 * result.data, apply CommonTransformer and route errors to an ApiErrorHandler built with the same
 * path. The private helpers send, sendUid and sendUidForList hold the shared request shapes for
 * phone-and-code and uid-only calls.
 */
package com.lormedex.feizao.user.api;

import com.gj.basemodule.preference.PreferenceStore;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.live.model.OVOVideoUploadModel;
import com.lormedex.feizao.live.model.VideoShareBean;
import com.lormedex.feizao.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.feizao.live.model.http.request.VideoShareRequest;

import java.util.List;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 用户相关请求
 */
public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    /**
     * Request body for the phone-and-code calls made through send; either field may be left null
     * by the caller.
     */
    static class PhoneRequest extends BaseRequest {
        @SerializedName("mobile")
        String mobile;
        @SerializedName("code")
        String code;
    }

    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;

        /**
         * Takes an ApiUrls path, not a full url, and resolves it here, so callers pass the same
         * path they hand to the error handling.
         */
        UidRequest(String path, String uid) {
            this.url = ApiUrls.getUrl(path);
            this.uid = uid;
        }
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
        // The uid is saved in a doOnNext placed after send's error handler. A failure while
        // reading it therefore reaches the subscriber directly rather than passing through
        // ApiErrorHandler.
        return send(ApiUrls.VERIFY_CODE_LOGIN, mobile, code)
                .doOnNext(response -> PreferenceStore.getInstance().put("uid",
                        response.rawData.getAsJsonObject().get("uid").getAsString()));
    }

    /**
     * Errors from the post, from parsing into ApiResponse and from CommonTransformer all reach the
     * ApiErrorHandler built with this path, because onErrorResumeNext comes last.
     */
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

    /** 获取他人资料 */
    public Observable<Person> getPerson(String uid) {
        // The cast to Person runs before onErrorResumeNext, so a data object of another type fails
        // inside map and is passed to the error handler for USER_INFO.
        return ApiClient.getInstance().post(new UidRequest(ApiUrls.USER_INFO, uid))
                .compose(new ObjectTransformer(Person.class))
                .map(result -> (Person) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.USER_INFO));
    }

    /** 关注 */
    public Observable<ApiResponse> follow(String uid) {
        return sendUid(ApiUrls.FOLLOW_USER, uid);
    }

    /** 取消关注 */
    public Observable<ApiResponse> unfollow(String uid) {
        return sendUid(ApiUrls.UNFOLLOW_USER, uid);
    }

    /** 举报用户 */
    public Observable<ApiResponse> report(String uid) {
        return sendUid(ApiUrls.REPORT_USER, uid);
    }

    /** 用户的小视频 */
    public Observable<List<PersonVideo>> getPersonVideos(String uid) {
        return sendUidForList(ApiUrls.USER_VIDEOS, uid, PersonVideo.class);
    }

    /** 用户的粉丝 */
    public Observable<List<Person>> getFans(String uid) {
        return sendUidForList(ApiUrls.USER_FANS, uid, Person.class);
    }

    /** 用户关注的人 */
    public Observable<List<Person>> getAttentions(String uid) {
        return sendUidForList(ApiUrls.USER_ATTENTIONS, uid, Person.class);
    }

    /**
     * Used for uid-only actions whose result is just an ApiResponse, such as follow, unfollow and
     * report.
     */
    private Observable<ApiResponse> sendUid(String path, String uid) {
        return ApiClient.getInstance().post(new UidRequest(path, uid))
                .compose(new ApiResponseTransformer(path));
    }

    @SuppressWarnings("unchecked")
    private <T> Observable<List<T>> sendUidForList(String path, String uid, Class<T> type) {
        // Because of erasure, the cast to List<T> cannot check the elements, so a wrong element
        // type shows up only where the caller reads an item. Errors from the post, parsing and
        // CommonTransformer all go to the handler for this path.
        return ApiClient.getInstance().post(new UidRequest(path, uid))
                .compose(new ListTransformer(type))
                .map(result -> (List<T>) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(path));
    }

    /**
     * Unlike PhoneRequest it carries a type field instead of a code, and it is sent through
     * ApiResponseTransformer instead of send.
     */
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
                .compose(new ApiResponseTransformer(ApiUrls.GET_VERIFY_CODE));
    }

    /** 安全验证：校验发到手机的验证码 */
    public Observable<ApiResponse> checkVerifyCode(String code) {
        // Reuses the phone-and-code request with mobile left null, so only the code is set on the
        // request.
        return send(ApiUrls.CHECK_VERIFY_CODE, null, code);
    }

    /** 当前用户信息 */
    public Observable<UserInfoConfig> getUserInfo() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.MY_INFO);
        // Unlike most calls here this uses get, and the request carries nothing beyond the
        // resolved url.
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
        // The request carries only the url; the account affected is not set by this method.
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.DELETE_ACCOUNT));
    }

    /** 录屏视频的上传签名与 code */
    public Observable<OVOVideoUploadModel> getVideoUploadSign(String mid) {
        VideoUploadSignRequest request = new VideoUploadSignRequest();
        request.url = ApiUrls.getUrl(ApiUrls.VIDEO_UPLOAD_SIGN);
        request.mid = mid;
        // Same model pipeline as getPerson: parse into OVOVideoUploadModel, cast result.data, then
        // route any error to the handler for VIDEO_UPLOAD_SIGN.
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(OVOVideoUploadModel.class))
                .map(result -> (OVOVideoUploadModel) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.VIDEO_UPLOAD_SIGN));
    }

    /** 录屏视频已上传：提交视频与封面地址 */
    public Observable<ApiResponse> submitRecordVideo(String mid, String code, String fileUrl, String cover) {
        UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
        request.url = ApiUrls.getUrl(ApiUrls.VIDEO_UPLOAD_SUCCESS);
        request.mid = mid;
        request.code = code;
        request.fileUrl = fileUrl;
        request.cover = cover;
        // mid and code are sent together with the uploaded file and cover addresses; the code is
        // presumably the one from getVideoUploadSign, but this method does not check it.
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.VIDEO_UPLOAD_SUCCESS));
    }

    /** 录屏视频的分享信息；type 1 观众，2 主播 */
    public Observable<VideoShareBean> getVideoShareInfo(String code, int type) {
        VideoShareRequest request = new VideoShareRequest();
        request.url = ApiUrls.getUrl(ApiUrls.VIDEO_SHARE_INFO);
        request.code = code;
        request.type = type;
        // Sent with get rather than post, with code and type set on the request.
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(VideoShareBean.class))
                .map(result -> (VideoShareBean) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.VIDEO_SHARE_INFO));
    }

    public static class RecordPictureRequest extends BaseRequest {
        /**
         * transient makes Java serialization and Gson's default settings skip the File, so it is
         * not written out as an ordinary request field.
         */
        public transient java.io.File file;
    }

    /** 上传录屏截图，审核未通过时返回错误 */
    public Observable<ApiResponse> uploadRecordPicture(java.io.File file) {
        RecordPictureRequest request = new RecordPictureRequest();
        request.url = ApiUrls.getUrl(ApiUrls.RECORD_PICTURE_UPLOAD);
        request.file = file;
        // This is the only call here that goes through upload instead of post or get.
        return ApiClient.getInstance().upload(request)
                .compose(new ApiResponseTransformer(ApiUrls.RECORD_PICTURE_UPLOAD));
    }

    /**
     * Request carrying the mid for getVideoUploadSign; its mid field is public, unlike the other
     * request fields in this class.
     */
    static class VideoUploadSignRequest extends BaseRequest {
        @SerializedName("mid")
        public String mid;
    }

    static class RedeemCodeRequest extends BaseRequest {
        @SerializedName("code")
        String code;
    }

    /** 使用兑换码 */
    public Observable<ApiResponse> redeemCode(String code) {
        // Builds a request with only the url and the code and passes the response through
        // ApiResponseTransformer for REDEEM_CODE.
        RedeemCodeRequest request = new RedeemCodeRequest();
        request.url = ApiUrls.getUrl(ApiUrls.REDEEM_CODE);
        request.code = code;
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.REDEEM_CODE));
    }
}
