/*
 * Click callbacks for comment rows. onCommentClick and onMoreCommentClick have empty defaults, so
 * an implementer needs to override only onCommentItemClick and onProfileClick.
 */
package com.lormedex.feizao.dynamic.interfaces

import com.lormedex.feizao.dynamic.model.DynamicCommentBean

/**
 * 评论条目上的点击
 */
interface OnCommentItemClickListener {

    /** parentReplyId 为 null 时点的是一级评论 */
    fun onCommentItemClick(commentId: Long, userId: String, userName: String, parentReplyId: Long?)

    /** 查看一级评论的全部回复 */
    fun onCommentClick(bean: DynamicCommentBean?) {}

    fun onMoreCommentClick(commentBean: DynamicCommentBean?) {}

    fun onProfileClick(userId: String?)
}
