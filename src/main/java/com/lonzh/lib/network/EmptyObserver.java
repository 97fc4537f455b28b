/*
 * Observer that ignores every signal, for requests subscribed only for their side effects; because
 * onError is implemented, errors are consumed here.
 */
package com.lonzh.lib.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不处理结果的观察者
 */
public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
