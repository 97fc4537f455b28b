package com.gj.loader.core;

/**
 * 把 url 下载到 targetPath
 */
public interface LoadTask {
    void loadTask(String url, String targetPath, LoadCallback callback, int retry_count);
}
