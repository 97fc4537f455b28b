/*
 * One-method callback that hands a finished EffectConfig from the effect loader to the caller.
 */
package com.gj.effect;

/**
 * 动效加载完成回调，加载或解析失败时为 null
 */
public interface EffectListener {
    void onEffectLoaded(EffectConfig config);
}
