/*
 * Builds and sends the requests for posts: feed pages, one user's posts, detail, likes, deletion,
 * comments and replies, follow, report, publishing and file upload. Every public method except
 * upload fills a DynamicRequest with only the fields its endpoint needs and posts it through
 * ApiClient. Calls that return a body decode it with ListTransformer or ObjectTransformer, cast
 * the data, attach ApiErrorHandler keyed by the endpoint path, and finish with CommonTransformer.
 * Calls that return only the envelope go through apiResponse. The class holds no state besides its
 * single shared instance.
 */
package com.lormedex.feizao.dynamic.repository;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.dynamic.model.LikeResponse;
import com.lormedex.feizao.dynamic.model.response.CommentListResponse;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.user.api.UserApi;

import java.io.File;
import java.util.List;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 动态相关接口：列表、详情、点赞、删除、评论与回复。结果在主线程回调
 */
public class DynamicHttpRepository {

    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static final DynamicHttpRepository INSTANCE = new DynamicHttpRepository();

    private DynamicHttpRepository() {
    }

    public static DynamicHttpRepository getInstance() {
        return INSTANCE;
    }

    /** 动态广场，page 从 0 开始 */
    @SuppressWarnings("unchecked")
    public Observable<List<DynamicBean>> getDynamicList(int type, int page) {
        // type and page are boxed, so every field not set here, such as uid or dynamicId, stays
        // null in the request.
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_LIST);
        request.type = type;
        request.page = page;
        // ListTransformer decodes the data into DynamicBean items before map casts it.
        // ApiErrorHandler receives the same path constant the request was built from.
        return ApiClient.getInstance().post(request)
                .compose(new ListTransformer(DynamicBean.class))
                .map(result -> (List<DynamicBean>) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_LIST))
                .compose(new CommonTransformer<>());
    }

    /** 某个用户的动态 */
    @SuppressWarnings("unchecked")
    public Observable<List<DynamicBean>> getUserDynamicList(String userId, int page) {
        // Same chain as getDynamicList, but the request is keyed by uid and type stays unset.
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_USER_LIST);
        request.uid = userId;
        request.page = page;
        return ApiClient.getInstance().post(request)
                .compose(new ListTransformer(DynamicBean.class))
                .map(result -> (List<DynamicBean>) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_USER_LIST))
                .compose(new CommonTransformer<>());
    }

    public Observable<DynamicDetailBean> getDynamicDetail(long dynamicId) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_DETAIL);
        request.dynamicId = dynamicId;
        // ObjectTransformer decodes a single DynamicDetailBean instead of a list; the rest of the
        // chain matches the list calls.
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(DynamicDetailBean.class))
                .map(result -> (DynamicDetailBean) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_DETAIL))
                .compose(new CommonTransformer<>());
    }

    /** isLike 为当前是否已点赞：已点赞则取消 */
    public Observable<LikeResponse> likeDynamic(long dynamicId, boolean isLike) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_LIKE);
        request.dynamicId = dynamicId;
        // Sends the desired new state, the inverse of the current one: isLike true sends like 0,
        // false sends 1. Passing the new state here would repeat the current one.
        request.like = isLike ? 0 : 1;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(LikeResponse.class))
                .map(result -> (LikeResponse) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_LIKE))
                .compose(new CommonTransformer<>());
    }

    public Observable<ApiResponse> deleteDynamic(long dynamicId) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_DELETE);
        request.dynamicId = dynamicId;
        // Only success or failure matters here, so the body is not decoded into a model.
        return apiResponse(request);
    }

    /** 一级评论，lastId 为上一页最后一条的 id，第一页为 0 */
    public Observable<CommentListResponse> getComments(long dynamicId, long lastId) {
        // Comments and replies share the CommentListResponse shape, so both go through
        // commentList; this call is keyed by dynamicId and leaves commentId unset.
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_COMMENTS);
        request.dynamicId = dynamicId;
        request.lastId = lastId;
        return commentList(request);
    }

    /** 一级评论下的回复 */
    public Observable<CommentListResponse> getReplies(long commentId, long lastId) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_REPLIES);
        // Replies are keyed by the parent comment's id, and dynamicId stays unset.
        request.commentId = commentId;
        request.lastId = lastId;
        return commentList(request);
    }

    /** 评论动态（commentId 为 0）或回复评论 */
    public Observable<DynamicCommentBean> addComment(long dynamicId, long commentId, String content) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_ADD_COMMENT);
        request.dynamicId = dynamicId;
        // The method's commentId parameter is sent under the replyId key, so the request's own
        // commentId field stays null.
        request.replyId = commentId;
        request.content = content;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(DynamicCommentBean.class))
                .map(result -> (DynamicCommentBean) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_ADD_COMMENT))
                .compose(new CommonTransformer<>());
    }

    public Observable<ApiResponse> deleteComment(long commentId) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_DELETE_COMMENT);
        request.commentId = commentId;
        return apiResponse(request);
    }

    /** 关注或取消关注动态的作者 */
    public Observable<ApiResponse> follow(String userId, boolean follow) {
        // The follow flag chooses between two endpoints instead of setting a field; both send only
        // uid.
        DynamicRequest request = new DynamicRequest(follow ? ApiUrls.FOLLOW_USER : ApiUrls.UNFOLLOW_USER);
        request.uid = userId;
        return apiResponse(request);
    }

    /** 举报动态（isMoment）或评论 */
    public Observable<ApiResponse> report(String msgId, boolean isMoment, String reason) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_REPORT);
        request.msgId = msgId;
        // Turns the boolean into the 1/0 integer the request carries; the reason text goes in the
        // shared content field.
        request.isMoment = isMoment ? 1 : 0;
        request.content = reason;
        return apiResponse(request);
    }

    /** 发布图文动态，pics 为图片地址，以逗号分隔 */
    public Observable<ApiResponse> release(String content, String pics) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_RELEASE);
        request.content = content;
        // pics must already be server addresses joined by commas, as ReleaseDynamicRepository
        // builds them after uploading; this call uploads no local files.
        request.pics = pics;
        return apiResponse(request);
    }

    /** 上传动态的图片、视频或封面，url 为服务器保存后的地址 */
    public Observable<AlbumBean> upload(File file) {
        // Upload uses UserApi.RecordPictureRequest and ApiClient.upload instead of a
        // DynamicRequest and post; only the target URL comes from the post endpoints.
        UserApi.RecordPictureRequest request = new UserApi.RecordPictureRequest();
        request.url = ApiUrls.getUrl(ApiUrls.DYNAMIC_UPLOAD);
        request.file = file;
        return ApiClient.getInstance().upload(request)
                .compose(new ObjectTransformer(AlbumBean.class))
                .map(result -> (AlbumBean) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.DYNAMIC_UPLOAD))
                .compose(new CommonTransformer<>());
    }

    /** 发布视频动态 */
    public Observable<ApiResponse> releaseVideo(String content, String videoUrl, String coverUrl) {
        DynamicRequest request = new DynamicRequest(ApiUrls.DYNAMIC_RELEASE_VIDEO);
        request.content = content;
        request.videoUrl = videoUrl;
        // Both URLs are expected to be upload results, not local paths; ReleaseDynamicRepository
        // uploads the video and the cover first.
        request.coverUrl = coverUrl;
        return apiResponse(request);
    }

    private Observable<CommentListResponse> commentList(DynamicRequest request) {
        // Shared by getComments and getReplies; the error handler is tagged with whichever path
        // the caller built the request with.
        String path = request.path;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(CommentListResponse.class))
                .map(result -> (CommentListResponse) result.data)
                .onErrorResumeNext(new ApiErrorHandler<>(path))
                .compose(new CommonTransformer<>());
    }

    /**
     * Used by calls whose result is only the ApiResponse envelope. Instead of decoding data, it
     * composes an ApiResponseTransformer built with the request's path.
     */
    private Observable<ApiResponse> apiResponse(DynamicRequest request) {
        String path = request.path;
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(path));
    }

    /** 动态接口的参数，未设置的字段不提交 */
    private static class DynamicRequest extends BaseRequest {

        /**
         * transient keeps the path out of the serialized body; it is used only to resolve the URL
         * and to tag error handling.
         */
        transient String path;

        /**
         * Every parameter is boxed or a String, so an unset one is null. With Gson's default of
         * leaving null fields out, each endpoint sends only what its method set.
         */
        @SerializedName("type")
        Integer type;
        @SerializedName("uid")
        String uid;
        @SerializedName("page")
        Integer page;
        @SerializedName("dynamicId")
        Long dynamicId;
        @SerializedName("commentId")
        Long commentId;
        @SerializedName("replyId")
        Long replyId;
        @SerializedName("lastId")
        Long lastId;
        @SerializedName("like")
        Integer like;
        @SerializedName("msgId")
        String msgId;
        @SerializedName("isMoment")
        Integer isMoment;
        @SerializedName("content")
        String content;
        @SerializedName("pics")
        String pics;
        @SerializedName("videoUrl")
        String videoUrl;
        @SerializedName("coverUrl")
        String coverUrl;

        /**
         * Takes the relative path, keeps it, and resolves the full address into the url field
         * inherited from BaseRequest.
         */
        DynamicRequest(String path) {
            this.path = path;
            this.url = ApiUrls.getUrl(path);
        }
    }
}
