/*
 * ApiObserver whose whole error path, toast and onFail included, runs only when showErrorToast is
 * true; the no-argument constructor turns it off, so errors are dropped.
 */
package com.lonzh.lib.network;

/**
 * 只关心出错的观察者：showErrorToast 为 false 时出错也不提示
 */
public class MiniApiObserver<T> extends ApiObserver<T> {

    private final boolean showErrorToast;

    public MiniApiObserver() {
        this(false);
    }

    public MiniApiObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onError(Throwable e) {
        if (showErrorToast) {
            super.onError(e);
        }
    }
}
