/*
 * Operations the room page offers to ChatController and room components: room actions on users,
 * the current anchor id, hiding the chat panel, fan medal and system message display, and opening
 * the chat input.
 */
package com.lormedex.feizao.live.controller.callback;

import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;

/**
 * 直播间页面提供给聊天控制器与直播间各部件的操作
 */
public interface LiveEventListener {

    /** 对用户执行房间操作（见 ChatController.ACTION_*） */
    void sendRoomAction(int action, String uid);

    /** 当前主播 id，房间信息未加载时为 null */
    String getModeratorId();

    void hideChatPanel();

    /** 成为粉丝后的勋章提示 */
    void showFansMedalDialog(OnBeFansBean bean);

    void showSystemMessage(OnSysMessageBean bean);

    /** 打开聊天输入框并填入内容 */
    void showChatInput(String initMsg);
}
