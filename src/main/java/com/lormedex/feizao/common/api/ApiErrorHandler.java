/*
 * An onErrorResumeNext function that logs the API name and the error message as a warning, then
 * re-emits the same error so the stream still fails.
 */
package com.lormedex.feizao.common.api;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 记录出错的接口后把错误继续传给订阅者
 */
public class ApiErrorHandler<T> implements Function<Throwable, Observable<T>> {

    private final String api;

    public ApiErrorHandler(String api) {
        this.api = api;
    }

    @Override
    public Observable<T> apply(Throwable throwable) {
        Log.w("ApiErrorHandler", api + ": " + throwable.getMessage());
        return Observable.error(throwable);
    }
}
