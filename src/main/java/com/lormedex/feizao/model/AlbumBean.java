/*
 * Plain holder for one picked album entry. The no-argument constructor leaves id at -1 and every
 * other field at its default, while the five-argument constructor sets all fields directly.
 */
package com.lormedex.feizao.model;

/**
 * 相册中选的一张图（或视频）。path 为 null 的是“添加”占位
 */
public class AlbumBean {

    /**
     * Stays -1 unless the full constructor supplies an id.
     */
    public int id = -1;
    /** 已上传的地址 */
    public String url;
    /** 本地路径 */
    public String path;
    public int status;
    public int mediaType;

    public AlbumBean() {
    }

    public AlbumBean(int id, String url, String path, int status, int mediaType) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.status = status;
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }
}
