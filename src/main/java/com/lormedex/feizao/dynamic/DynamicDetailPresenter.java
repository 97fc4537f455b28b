/*
 * Drives the dynamic detail screen: each action calls DynamicHttpRepository, ties the stream to
 * the view's lifecycle and reports the outcome to DetailView. Detail and comment loads report both
 * success and failure through one result callback with a flag. Like, follow, delete and comment
 * report only success to the view and show any error message as a toast. The view is fixed at
 * construction and serves both as the callback target and as the lifecycle owner.
 */
package com.lormedex.feizao.dynamic;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.dynamic.interfaces.DynamicContract;
import com.lormedex.feizao.dynamic.repository.DynamicHttpRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 动态详情：详情、评论分页、点赞、关注、删除、评论与删除评论
 */
public class DynamicDetailPresenter implements DynamicContract.DetailPresenter {

    private final DynamicContract.DetailView view;

    public DynamicDetailPresenter(DynamicContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void getDynamicDetail(long dynamicId) {
        // On failure the code is the server's code when the error is an ApiException and -1 for
        // any other error, such as a network failure; on success it is 0.
        DynamicHttpRepository.getInstance().getDynamicDetail(dynamicId)
                .as(bindLifecycle())
                .subscribe(detail -> view.getDynamicDetailResult(true, detail, 0, null),
                        e -> view.getDynamicDetailResult(false, null,
                                e instanceof ApiException ? ((ApiException) e).getCode() : -1, e.getMessage()));
    }

    @Override
    public void getDynamicComment(long dynamicId, long lastId) {
        // lastId is passed back with the result so the view can tell a first page (lastId 0) from
        // a later one, including when the request fails and the list is null.
        DynamicHttpRepository.getInstance().getComments(dynamicId, lastId)
                .as(bindLifecycle())
                .subscribe(response -> view.getDynamicCommentResult(true, lastId, response.getList()),
                        e -> view.getDynamicCommentResult(false, lastId, null));
    }

    @Override
    public void likeOrCancel(long dynamicId, boolean isLike) {
        DynamicHttpRepository.getInstance().likeDynamic(dynamicId, isLike)
                .as(bindLifecycle())
                .subscribe(view::likeOrCancelSuccess, e -> ToastUtils.showToast(e.getMessage()));
    }

    @Override
    public void followOrCancel(boolean follow, String userId) {
        // follow and userId are echoed from the request and not read from the response, so the
        // view gets the state it asked for.
        DynamicHttpRepository.getInstance().follow(userId, follow)
                .as(bindLifecycle())
                .subscribe(result -> view.followSuccess(follow, userId), e -> ToastUtils.showToast(e.getMessage()));
    }

    @Override
    public void deleteDynamic(long dynamicId) {
        DynamicHttpRepository.getInstance().deleteDynamic(dynamicId)
                .as(bindLifecycle())
                .subscribe(response -> view.deleteDynamicSuccess(dynamicId), e -> ToastUtils.showToast(e.getMessage()));
    }

    @Override
    public void deleteComment(long commentId, Long parentReplyId) {
        // parentReplyId passes through unchanged so the view can tell whether a top-level comment
        // or a reply was removed.
        DynamicHttpRepository.getInstance().deleteComment(commentId)
                .as(bindLifecycle())
                .subscribe(response -> view.deleteCommendSuccess(parentReplyId, commentId), e -> ToastUtils.showToast(e.getMessage()));
    }

    @Override
    public void publishComment(long dynamicId, long replyId, String content) {
        DynamicHttpRepository.getInstance().addComment(dynamicId, replyId, content)
                .as(bindLifecycle())
                .subscribe(view::commentSuccess, e -> ToastUtils.showToast(e.getMessage()));
    }

    /**
     * Every stream here is disposed when the view's lifecycle owner reaches ON_DESTROY, so no
     * callback arrives after the view is destroyed.
     */
    private <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }
}
