/*
 * Describes one change to a dynamic. It is built with a fixed type and fluent with* setters that
 * each return the same instance, for example new DynamicEvent(1).withDynamicId(id).withLike(5,
 * true). Only type is final. Fields that are not set keep their zero, false or null defaults, so a
 * receiver reads only the fields that match the type.
 */
package com.lormedex.feizao.dynamic.event;

import com.lormedex.feizao.dynamic.model.DynamicCommentBean;

/**
 * 动态变化事件。type：1 点赞，2 评论数，3 搭讪，4 从回复页带回一级评论，5 删除
 */
public class DynamicEvent {

    public final int type;
    public long dynamicId;
    public int replyNum;
    public int likeNum;
    public boolean isLike;
    public DynamicCommentBean comment;
    /** 回复页中一级评论被删除 */
    public boolean isDelete;

    public DynamicEvent(int type) {
        this.type = type;
    }

    public DynamicEvent withDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
        return this;
    }

    public DynamicEvent withReplyNum(int replyNum) {
        this.replyNum = replyNum;
        return this;
    }

    public DynamicEvent withLike(int likeNum, boolean isLike) {
        this.likeNum = likeNum;
        this.isLike = isLike;
        return this;
    }

    public DynamicEvent withComment(DynamicCommentBean comment) {
        this.comment = comment;
        return this;
    }

    public DynamicEvent withDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }
}
