/*
 * Extends the RongIM conversation fragment with a flag and an optional listener. When set, the
 * listener hears about the emotion board collapsing when the conversation is quit.
 */
package com.lormedex.feizao.rongcloud.act;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话界面（融云会话 Fragment），在会话页和直播间私信面板里使用
 */
public class RongCloudConversationFragment extends ConversationFragment {

    /** 表情面板展开、收起的回调（直播间私信面板据此调整高度） */
    public interface EmotionBroadListener {
        void onBoardExpanded(int i);

        void onBoardCollapsed();
    }

    /** 是否在直播间里打开 */
    private boolean openLiveFlag;

    private EmotionBroadListener mEmotionBroadListener;

    public void setOpenLiveFlag(boolean openLiveFlag) {
        this.openLiveFlag = openLiveFlag;
    }

    public void setEmotionBroadListener(EmotionBroadListener emotionBroadListener) {
        mEmotionBroadListener = emotionBroadListener;
    }

    /** 退出会话 */
    public void onQuit() {
        // Quitting reports a collapsed board, so a host that resized for the expanded board can
        // restore its height. With no listener set, nothing happens.
        if (mEmotionBroadListener != null) mEmotionBroadListener.onBoardCollapsed();
    }
}
