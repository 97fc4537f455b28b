/*
 * Click callbacks for a dynamic card, where each item argument is nullable. onCommentClick and
 * onMoreCommentClick have empty defaults, so an implementer must supply the other seven methods.
 */
package com.lormedex.feizao.dynamic.interfaces

import android.view.View
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean

/**
 * 动态卡片上的点击
 */
interface OnDynamicViewClickListener {

    fun onLikeClick(item: DynamicBean?)

    fun onCommentClick(item: DynamicBean?) {}

    fun onUserClick(userId: String?)

    /**
     * imgBean comes with item so that DynamicImageHelper can find its index among item.pics by
     * reference.
     */
    fun onImageClick(item: DynamicBean?, imgBean: DynamicImageBean?)

    fun onDynamicClick(item: DynamicBean?)

    fun onDeleteDynamic(item: DynamicBean?)

    fun onVideoClick(item: DynamicBean?, playView: View)

    /** isFollow 为要设成的关注状态 */
    fun onFollowClick(userId: String?, isFollow: Boolean)

    fun onMoreCommentClick(item: DynamicBean?) {}
}
