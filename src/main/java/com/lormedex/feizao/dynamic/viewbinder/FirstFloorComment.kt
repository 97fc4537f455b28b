package com.lormedex.feizao.dynamic.viewbinder

import com.lormedex.feizao.dynamic.model.DynamicCommentBean

/**
 * 回复页顶部的一级评论，count 为它的回复总数
 */
class FirstFloorComment(var count: Int, val comment: DynamicCommentBean)
