/*
 * Carries a downloaded sticker and its list position from the start of the download;
 * BeautyEffectRepo posts it on EventBus from a pool thread.
 */
package com.live;

import com.gj.basemodule.model.LiveBeautyEffect;

/**
 * 贴纸下载完成；position 为开始下载时它在列表中的位置
 */
public class OnDownloadEffectSuccessEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public OnDownloadEffectSuccessEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
