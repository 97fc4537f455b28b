/*
 * Represents one grid image as a full-size URL and a thumbnail URL.
 */
package com.lormedex.feizao.dynamic.model;

/**
 * 九宫格里的一张图：原图与缩略图地址
 */
public interface DynamicImage {

    String getUrl();

    String getSmallUrl();
}
