/*
 * Base RxJava observer for API calls. onNext forwards to onSuccess. onError shows the server's
 * message as a toast for an ApiException unless onApiFailed returns true, and hands a
 * NetworkException to onNetworkError. onError then calls onFail for every error, so subclasses
 * override only the hooks they need.
 */
package com.lonzh.lib.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 请求观察者：出错时提示服务器返回的信息
 */
public class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /** 请求成功的结果 */
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            // A null message gives no toast even when onApiFailed returns false.
            if (!onApiFailed((ApiException) e) && e.getMessage() != null) {
                ToastUtils.showToast(e.getMessage());
            }
        } else if (e instanceof NetworkException) {
            // The return value of onNetworkError is not read here, and no toast is shown for
            // network errors either way.
            onNetworkError((NetworkException) e);
        }
        // Runs for every error type, after any toast.
        onFail(e);
    }

    /** 请求失败（提示之后） */
    public void onFail(Throwable e) {
    }

    /** 服务器返回失败；返回 true 表示已处理，不再提示 */
    protected boolean onApiFailed(ApiException e) {
        return false;
    }

    /** 网络错误；返回 true 表示已处理 */
    protected boolean onNetworkError(NetworkException e) {
        return false;
    }

    @Override
    public void onComplete() {
    }
}
