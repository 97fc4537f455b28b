/*
 * Holds a single playing flag, false by default.
 */
package com.lormedex.feizao.live.model;

/**
 * 直播状态
 */
public class LiveState {
    public boolean isPlaying;
}
