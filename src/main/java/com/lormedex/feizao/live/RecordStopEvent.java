/*
 * Event that closes the recording screen; the no-argument form means the video was not uploaded.
 */
package com.lormedex.feizao.live;

/**
 * 结束录屏（关闭录屏界面）；uploaded 表示视频文件是否已传到服务器
 */
public class RecordStopEvent {
    public final boolean uploaded;

    public RecordStopEvent() {
        this(false);
    }

    public RecordStopEvent(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
