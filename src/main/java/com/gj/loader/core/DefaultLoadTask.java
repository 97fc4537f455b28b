/*
 * LoadTask that never downloads. It reports failure at once.
 */
package com.gj.loader.core;

/**
 * 未设置下载方式时的占位，不下载
 */
public class DefaultLoadTask implements LoadTask {
    @Override
    public void loadTask(String url, String targetPath, LoadCallback callback, int retry_count) {
        // Fails synchronously on the caller's thread and passes retry_count back unchanged.
        callback.onFailure(new UnsupportedOperationException("no loader"), url, retry_count);
    }
}
