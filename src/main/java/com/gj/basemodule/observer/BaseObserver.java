/*
 * Subclasses implement only onNext; onSubscribe and onComplete do nothing, and onError shows the
 * error's message as a toast, staying silent when the message is null.
 */
package com.gj.basemodule.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 只需实现 onNext 的 Observer，出错时提示错误信息
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e.getMessage() != null) {
            ToastUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
