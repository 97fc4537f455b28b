package com.lormedex.feizao.rongcloud.act;

import com.c.a.j;
import com.lonzh.lib.network.ApiObserver;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Callback that refreshes the conversation list UI when the request succeeds. Both API and network
 * failures return false and do not refresh.
 */
class RongCloudConversationListFragment$9 extends ApiObserver<Object> {
    final RongCloudConversationListFragment fragment;

    RongCloudConversationListFragment$9(RongCloudConversationListFragment fragmentP) {
        this.fragment = fragmentP;
    }

    @Override
    public void onNext(Object o) {
        j.c("马上更新UI了 ");
        this.fragment.updateUI();
    }

    @Override
    protected boolean onApiFailed(ApiException e) {
        return false;
    }

    @Override
    protected boolean onNetworkError(NetworkException e) {
        return false;
    }
}
