/*
 * Names an Android effect to play and flags whether it belongs to a welfare box.
 */
package com.lormedex.feizao.live.model;

/**
 * 播放特效
 */
public class OnPlayAnimationBean {
    public String androidEffect;
    public boolean isWelfareBox;
}
