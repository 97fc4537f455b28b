/*
 * One row of the conversation list. The Conversation constructor copies the type, target id,
 * title, portrait, latest-message digest and unread count at load time, so later changes in RongIM
 * show up only after a reload builds new models. The title and portrait can be changed afterwards
 * through setters, and the adapter replaces missing titles this way.
 */
package com.lormedex.feizao.rongcloud.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

/**
 * 会话列表的一项
 */
public class RongConversationModel {

    private ConversationType conversationType;
    private String conversationTargetId;
    /**
     * May start out empty or equal to the target id. The adapter then replaces it with the cached
     * user name, or with the id.
     */
    private String UIConversationTitle;
    private String portraitUrl;
    /** 最后一条消息的摘要 */
    private String latestMessageDigest;
    /**
     * A snapshot of the unread count taken when the model was built. The adapter shows "99+" above
     * 99.
     */
    private int unReadMessageCount;
    /** 是否在直播间的私信面板里打开 */
    private boolean inLiveRoom;

    /**
     * Leaves every field null, zero or false, so the caller has to fill the type and target id
     * before the row can resolve a title.
     */
    public RongConversationModel() {
    }

    public RongConversationModel(Conversation conversation) {
        conversationType = conversation.getConversationType();
        conversationTargetId = conversation.getTargetId();
        UIConversationTitle = conversation.getConversationTitle();
        portraitUrl = conversation.getPortraitUrl();
        // A conversation with no latest message gets an empty digest instead of null, so the row's
        // content text is blank.
        latestMessageDigest = conversation.getLatestMessage() == null ? "" : conversation.getLatestMessage().getDigest();
        unReadMessageCount = conversation.getUnreadMessageCount();
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public void setConversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    public String getUIConversationTitle() {
        return UIConversationTitle;
    }

    public void setUIConversationTitle(String UIConversationTitle) {
        this.UIConversationTitle = UIConversationTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getLatestMessageDigest() {
        return latestMessageDigest;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setInLiveRoom(boolean inLiveRoom) {
        this.inLiveRoom = inLiveRoom;
    }
}
