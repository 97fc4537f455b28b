package com.lormedex.feizao.common.observer;

import com.lonzh.lib.network.ApiObserver;

/**
 * 只关心成功结果的观察者，失败时提示错误信息
 */
public class ResponseObserver<T> extends ApiObserver<T> {

    @Override
    public final void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }
}
