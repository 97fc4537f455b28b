/*
 * Drives dynamic list screens. Loading the public square by type and loading one user's posts both
 * go through handleList, which reports each page to the view with its page number and a success
 * flag. Like and delete report only success to the view and show any error message as a toast.
 * Each stream is disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.dynamic;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.dynamic.interfaces.DynamicContract;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.repository.DynamicHttpRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 动态列表：加载、点赞、删除
 */
public class DynamicPresenter implements DynamicContract.Presenter {

    private final DynamicContract.View view;

    public DynamicPresenter(DynamicContract.View view) {
        this.view = view;
        // Registering here gives the view its presenter as soon as the presenter is built.
        view.setPresenter(this);
    }

    @Override
    public void loadDynamicList(int type, String typeName, int page) {
        handleList(DynamicHttpRepository.getInstance().getDynamicList(type, page), page);
    }

    @Override
    public void getDynamicList(String userId, int page) {
        handleList(DynamicHttpRepository.getInstance().getUserDynamicList(userId, page), page);
    }

    private void handleList(Observable<List<DynamicBean>> observable, int page) {
        // page is passed back with each result so the view knows which request it answers. On
        // failure the list is null and the error message is given.
        observable.as(bindLifecycle())
                .subscribe(list -> view.getDynamicResult(page, true, list, null),
                        e -> view.getDynamicResult(page, false, null, e.getMessage()));
    }

    @Override
    public void likeDynamic(long dynamicId, boolean isLike) {
        DynamicHttpRepository.getInstance().likeDynamic(dynamicId, isLike)
                .as(bindLifecycle())
                .subscribe(view::likeOrCancelSuccess, e -> ToastUtils.showToast(e.getMessage()));
    }

    @Override
    public void deleteDynamic(long dynamicId) {
        DynamicHttpRepository.getInstance().deleteDynamic(dynamicId)
                .as(bindLifecycle())
                .subscribe(response -> view.deleteDynamicSuccess(dynamicId), e -> ToastUtils.showToast(e.getMessage()));
    }

    private <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }
}
