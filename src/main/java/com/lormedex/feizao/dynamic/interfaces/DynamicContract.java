/*
 * Defines the view and presenter contracts for the dynamic list and the dynamic detail screen.
 * DetailView extends View, so a detail screen also gets the list callbacks such as
 * likeOrCancelSuccess and deleteDynamicSuccess, while DetailPresenter stands alone. Each view
 * supplies the LifecycleOwner that the presenters use to dispose their requests on destroy.
 */
package com.lormedex.feizao.dynamic.interfaces;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.dynamic.model.LikeResponse;

import java.util.List;

/**
 * 动态列表与动态详情的 View / Presenter 约定
 */
public interface DynamicContract {

    interface View {

        void setPresenter(Presenter presenter);

        /** 请求与 View 的生命周期绑定 */
        LifecycleOwner getLifecycleOwner();

        /** 一页动态，page 为请求的页码 */
        void getDynamicResult(int page, boolean success, List<DynamicBean> list, String errMsg);

        void likeOrCancelSuccess(LikeResponse response);

        void deleteDynamicSuccess(long dynamicId);

        /** parentReplyId 为 null 时删除的是一级评论 */
        void deleteCommendSuccess(Long parentReplyId, long commentId);
    }

    interface DetailView extends View {

        /**
         * DynamicDetailPresenter passes 0 on success, and on failure either the ApiException code
         * or -1.
         */
        void getDynamicDetailResult(boolean success, DynamicDetailBean item, int code, String errMsg);

        /** lastId 为 0 时是第一页 */
        void getDynamicCommentResult(boolean success, long lastId, List<DynamicCommentBean> list);

        void commentSuccess(DynamicCommentBean item);

        /**
         * The arguments echo the request, so isFollow is the state that was asked for.
         */
        void followSuccess(boolean isFollow, String userId);
    }

    interface Presenter {

        /** 动态广场：type 子类型 */
        void loadDynamicList(int type, String typeName, int page);

        /** 某个用户的动态 */
        void getDynamicList(String userId, int page);

        /** isLike 为当前是否已点赞：已点赞则取消 */
        void likeDynamic(long dynamicId, boolean isLike);

        void deleteDynamic(long dynamicId);
    }

    interface DetailPresenter {

        void getDynamicDetail(long dynamicId);

        void getDynamicComment(long dynamicId, long lastId);

        /**
         * Means the same as likeDynamic: isLike is the current state.
         */
        void likeOrCancel(long dynamicId, boolean isLike);

        /**
         * follow is the target state and is passed back unchanged to followSuccess.
         */
        void followOrCancel(boolean follow, String userId);

        void deleteDynamic(long dynamicId);

        void deleteComment(long commentId, Long parentReplyId);

        /** replyId 为 0 时是一级评论 */
        void publishComment(long dynamicId, long replyId, String content);
    }
}
