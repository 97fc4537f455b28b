/*
 * Immutable event that says whether the room's private message panel is showing.
 */
package com.lormedex.feizao.live.model.event;

/**
 * 直播间私信面板显示（true）或离开（false）
 */
public class ConversationPanelEvent {

    public final boolean showing;

    public ConversationPanelEvent(boolean showing) {
        this.showing = showing;
    }
}
