package com.gj.loader.core;

import java.io.File;

/**
 * 按 url 定位缓存文件
 */
public interface FileCache {
    File getFile(String url);
}
