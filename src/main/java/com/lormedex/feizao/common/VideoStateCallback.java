package com.lormedex.feizao.common;

/**
 * 视频页被打断时的回调
 */
public interface VideoStateCallback {

    /** 需要暂停播放 */
    void pause();

    /** 音频焦点被其他应用（来电等）拿走 */
    void onInterrupted();

    /** 音频焦点暂时失去 */
    void onSuspended();
}
