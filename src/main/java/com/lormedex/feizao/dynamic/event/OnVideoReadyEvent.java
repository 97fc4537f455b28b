/*
 * An immutable event carrying the local path of a video chosen for publishing.
 */
package com.lormedex.feizao.dynamic.event;

/**
 * 选好（裁剪好）要发布的视频
 */
public class OnVideoReadyEvent {

    public final String videoPath;

    public OnVideoReadyEvent(String videoPath) {
        this.videoPath = videoPath;
    }
}
