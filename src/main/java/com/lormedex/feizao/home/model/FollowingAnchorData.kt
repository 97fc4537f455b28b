package com.lormedex.feizao.home.model

import com.lormedex.feizao.model.AnchorBean

/**
 * 关注主播列表的一次加载结果：isRefresh 为是否下拉刷新，isSuccess 为是否成功
 */
data class FollowingAnchorData(val isRefresh: Boolean, val list: List<AnchorBean>, val isSuccess: Boolean)
