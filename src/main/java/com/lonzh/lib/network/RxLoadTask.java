/*
 * Downloads a URL to a file path with OkHttp on RxJava's IO scheduler and reports the saved path
 * or the error to the callback on the main thread. One shared OkHttpClient serves every task.
 */
package com.lonzh.lib.network;

import com.gj.loader.core.LoadCallback;
import com.gj.loader.core.LoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在 IO 线程下载文件，在主线程回调结果
 */
public class RxLoadTask implements LoadTask {
    /**
     * Shared so every task reuses the same connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void loadTask(final String url, final String targetPath, final LoadCallback callback, final int retry_count) {
        // Any exception thrown in the callable, HTTP status failures included, goes to
        // callback.onFailure with the url and the retry_count as passed; this class does not retry
        // by itself.
        Observable.fromCallable(() -> {
            // try-with-resources closes the response and releases its connection on both success
            // and error.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, for example "HTTP 404", so it
                    // reaches onFailure just as network errors do.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                File file = new File(targetPath);
                // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
                // call throws and the error goes to onFailure.
                file.getParentFile().mkdirs();
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // This path is the value delivered to callback.onSuccess.
                return targetPath;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFailure(e, url, retry_count));
    }
}
