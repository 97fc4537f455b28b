/*
 * Turns a stream of raw response bodies into ApiResponse results, for calls whose payload content
 * is not needed.
 */
package com.lormedex.feizao.common.api;

import io.reactivex.Observable;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 不关心数据内容的接口：解析响应（失败时为 ApiException），切换线程，出错时记录接口
 */
public class ApiResponseTransformer implements ObservableTransformer<String, ApiResponse> {

    private final String api;

    public ApiResponseTransformer(String api) {
        this.api = api;
    }

    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        // Parsing runs inside map, so a parse failure becomes an error event. The error handler is
        // applied last, so it logs parse errors as well as request errors before passing them on.
        return upstream.map(body -> ResultTransformer.parse(body, new ApiResponse()))
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(api));
    }
}
