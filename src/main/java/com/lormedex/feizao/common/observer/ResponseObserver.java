/*
 * Sends every item to onSuccess, which subclasses override. Errors are split: an ApiException goes
 * to onApiError, which by default falls back to ApiObserver's onError, and any other error goes
 * there directly.
 */
package com.lormedex.feizao.common.observer;

import com.lonzh.lib.network.ApiObserver;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * 只关心成功结果的观察者，失败时提示错误信息
 */
public class ResponseObserver<T> extends ApiObserver<T> {

    /**
     * Final, so subclasses can receive items only through onSuccess.
     */
    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onApiError((ApiException) e);
        } else {
            super.onError(e);
        }
    }

    /** 服务器返回的业务错误，默认提示错误信息；返回 true 表示已处理 */
    protected boolean onApiError(ApiException e) {
        super.onError(e);
        return true;
    }
}
