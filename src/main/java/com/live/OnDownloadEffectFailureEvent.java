/*
 * Carries a sticker whose download failed and the list position passed to startDownload, so
 * subscribers can update that row.
 */
package com.live;

import com.gj.basemodule.model.LiveBeautyEffect;

/**
 * 贴纸下载失败
 */
public class OnDownloadEffectFailureEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public OnDownloadEffectFailureEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
