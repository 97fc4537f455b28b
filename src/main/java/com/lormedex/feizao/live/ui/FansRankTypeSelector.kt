/*
 * Maps each fans-rank row to one of three binders by its position alone, ignoring the bean:
 * position 0 gets LiveFansNo1ItemBinder, positions 1 and 2 get LiveFansNo23ItemBinder, and every
 * later row the normal binder.
 */
package com.lormedex.feizao.live.ui

import com.lormedex.feizao.live.itembinder.LiveFansNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNormalItemBinder
import com.lormedex.feizao.live.model.LiveRoomRankBean
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

/**
 * 粉丝排行榜类型选择，按位置区分第一名、第二三名和其余 item 的样式.
 */
object FansRankTypeSelector : ClassLinker<LiveRoomRankBean> {
    override fun index(position: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
        return when (position) {
            0 -> LiveFansNo1ItemBinder::class.java
            1, 2 -> LiveFansNo23ItemBinder::class.java
            else -> LiveFansNormalItemBinder::class.java
        }
    }
}
