/*
 * Counts freeze requests in a singleton. Each freeze adds one, and each release removes one but
 * never goes below zero. isFrozen stays true until every freeze has been released.
 */
package com.lormedex.feizao.voicechat.helper;

/**
 * 直播间打开时冻结连麦通知，离开时释放；可同时打开多个直播间，全部释放后才解冻
 */
public class VoiceChatFreezeHelper {

    private static final VoiceChatFreezeHelper INSTANCE = new VoiceChatFreezeHelper();

    private int freezeCount;

    public static VoiceChatFreezeHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void freeze() {
        freezeCount++;
    }

    public synchronized void release() {
        if (freezeCount > 0) {
            freezeCount--;
        }
    }

    /** 是否冻结中 */
    public synchronized boolean isFrozen() {
        return freezeCount > 0;
    }
}
