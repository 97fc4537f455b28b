/*
 * Progress and result callbacks for one download, with the retry count passed along on failure.
 */
package com.gj.loader.core;

/**
 * 下载进度与结果
 */
public interface LoadCallback {
    /**
     * Total and current count the same units, as reported by the downloader.
     */
    void onLoading(long total, long current);

    void onSuccess(String targetFilePath);

    void onFailure(Throwable e, String url, int retry_count);
}
