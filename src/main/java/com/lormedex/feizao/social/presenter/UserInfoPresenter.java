/*
 * Loads the current user's info and reloads it after certain successful payments. The constructor
 * subscribes to PaymentResult events on RxBus, so the view's lifecycle owner must already be
 * available when the presenter is created. That subscription and every load are disposed at
 * ON_DESTROY. start and each matching payment both call loadUserInfo.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.event.PaymentResult;
import com.lormedex.feizao.common.event.bus.RxBus;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.social.contract.userinfo.UserInfoPresenterContract;
import com.lormedex.feizao.social.contract.userinfo.UserInfoView;
import com.lormedex.feizao.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Predicate;

public class UserInfoPresenter implements UserInfoPresenterContract {

    private UserInfoView view;
    private UserApi userRepo;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        view.setPresenter(this);
        userRepo = UserApi.getInstance();
        observeFilterPayment();
    }

    private void observeFilterPayment() {
        // Passes only successful results whose code is 7 or 8; every other result is logged and
        // dropped.
        RxBus.getInstance().filter((Predicate<PaymentResult>) result -> {
            com.orhanobut.logger.Logger.d("过滤支付结果:" + result);
            return result.isSuccess() && (result.getCode() == 7 || result.getCode() == 8);
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<PaymentResult>() {
                    @Override
                    public void onNext(PaymentResult result) {
                        loadUserInfo();
                    }
                });
    }

    @Override
    public void loadUserInfo() {
        userRepo.getUserInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    // The returned UserInfoConfig is not read here; the view is only told that the
                    // load finished, and the loading state is hidden.
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        view.onUserInfoLoaded();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading state is still hidden, but onUserInfoLoaded is
                        // not called.
                        super.onError(e);
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void start() {
        loadUserInfo();
    }
}
