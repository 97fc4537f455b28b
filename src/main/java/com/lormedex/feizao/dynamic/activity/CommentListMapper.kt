/*
 * An Rx mapping step that keeps only the replies whose replyId equals the given comment id and
 * copies total unchanged from the original response.
 */
package com.lormedex.feizao.dynamic.activity

import com.lormedex.feizao.dynamic.model.response.CommentListResponse
import io.reactivex.functions.Function

/**
 * 回复列表：只保留属于该一级评论的回复
 */
class CommentListMapper(private val commentId: Long) : Function<CommentListResponse, CommentListResponse> {

    override fun apply(response: CommentListResponse): CommentListResponse {
        val result = CommentListResponse()
        result.total = response.total
        // A reply to another reply has that reply's id as its replyId, so it is dropped even when
        // it belongs to the same thread.
        result.list = response.getList().filter { it.replyId == commentId }.toMutableList()
        return result
    }
}
