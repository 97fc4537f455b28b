/*
 * Immutable event carrying the id of the deleted video.
 */
package com.lormedex.feizao.social.model;

/**
 * 小视频已删除
 */
public class VideoDeleteEvent {

    public final String id;

    public VideoDeleteEvent(String id) {
        this.id = id;
    }
}
