/*
 * Events arrive in this order: onLoading, onPrepared, onPlayStart and repeated onProgress. Then
 * comes either onCompletion followed by onPlayEnd, or onPlayEnd alone on stop, or onError.
 * PlayerEventsAdapter lets a listener override only the events it needs.
 */
package com.lormedex.feizao.common.player;

/**
 * 播放器事件
 */
public interface PlayerEvents {

    /** 开始加载 */
    void onLoading();

    /** 准备完成，随后开始播放 */
    void onPrepared();

    /** 开始播放 */
    void onPlayStart();

    /** 播放进度，单位毫秒 */
    void onProgress(long positionMs, long durationMs);

    /** 播放完成 */
    void onCompletion();

    /** 播放结束：播放完成或被停止 */
    void onPlayEnd();

    /**
     * Sent after the player has been released; no onPlayEnd follows it.
     */
    void onError(Exception e);

    /**
     * 空实现，按需覆写
     */
    class PlayerEventsAdapter implements PlayerEvents {

        @Override
        public void onLoading() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onProgress(long positionMs, long durationMs) {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onPlayEnd() {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
