/*
 * Sends PK actions to LiveRoomApi: answering an invite, using a PK card and ending a PK; each
 * request is tied to the view's lifecycle.
 */
package com.lormedex.feizao.live.pk;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lonzh.lib.network.MiniApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class PkPresenter implements PkContract.Presenter {

    private PkContract.View view;
    private LiveRoomApi service;

    /**
     * Registers itself on the view, so the view holds a reference back to this presenter from
     * construction on.
     */
    public PkPresenter(PkContract.View pkView) {
        this.view = pkView;
        this.view.setPresenter(this);
        this.service = LiveRoomApi.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void dealPkInvite(String inviteId, int result) {
        // A result of -1 is sent as true and any other value as false; the request is disposed
        // when the view's lifecycle owner reaches ON_DESTROY, so a reply after that is dropped.
        service.dealPkInvite(inviteId, result == -1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new MiniApiObserver(true));
    }

    @Override
    public void usePkCard(String inviteId) {
        service.usePkCard(inviteId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new MiniApiObserver());
    }

    @Override
    public void endPk(String inviteId) {
        service.endPk(inviteId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new MiniApiObserver());
    }
}
