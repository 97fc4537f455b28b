package com.lormedex.feizao.dynamic.activity

import com.lormedex.feizao.dynamic.model.response.CommentListResponse
import io.reactivex.functions.Function

/**
 * 回复列表：只保留属于该一级评论的回复（回复该评论或回复其下的回复）
 */
class CommentListMapper(private val commentId: Long) : Function<CommentListResponse, CommentListResponse> {

    override fun apply(response: CommentListResponse): CommentListResponse {
        val result = CommentListResponse()
        result.total = response.total
        val ids = response.getList().map { it.commentId } + commentId
        result.list = response.getList().filter { it.replyId in ids }.toMutableList()
        return result
    }
}
