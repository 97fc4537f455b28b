/*
 * Share card for a recorded video: title, content, icon and url.
 */
package com.lormedex.feizao.live.model;

/**
 * 录屏视频的分享信息
 */
public class VideoShareBean {
    public String title;
    public String content;
    public String icon;
    public String url;
}
