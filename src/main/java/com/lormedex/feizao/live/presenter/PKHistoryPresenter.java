/*
 * Loads the PK history and sends PK invites through LiveRoomApi, then hands each result or error
 * message back to the view. Both requests are bound with AutoDispose to the view's lifecycle owner
 * and disposed at ON_DESTROY. After that, neither callback runs against a destroyed view.
 */
package com.lormedex.feizao.live.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.response.Result;

/**
 * PK 记录的请求
 */
public class PKHistoryPresenter implements PKHistoryContract.Presenter {

    private final PKHistoryContract.View view;
    private final LiveRoomApi service = LiveRoomApi.getInstance();

    public PKHistoryPresenter(PKHistoryContract.View view) {
        this.view = view;
        // Registers with the view inside the constructor, so creating the presenter is enough to
        // connect both sides.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // start loads the history once; loadHistory can be called again to refresh it.
        loadHistory();
    }

    @Override
    public void loadHistory() {
        service.getPkHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<List<LivePKHistory>>() {
                    @Override
                    public void onSuccess(List<LivePKHistory> list) {
                        view.showHistory(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes the throwable's message, which may be null, straight to
                        // showError.
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void invitePk(String mid, String rid, int time) {
        service.invitePk(mid, rid, time)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        // Only confirms that the invite was sent; the Result body isn't inspected.
                        view.onInviteSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }
}
