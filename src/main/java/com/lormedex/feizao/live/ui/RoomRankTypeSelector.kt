/*
 * Chooses a binder for each room-rank row from its position only: position 0 uses
 * LiveRankNo1ItemBinder, positions 1 and 2 use LiveRankNo23ItemBinder, and all others, such as
 * position 3, use LiveRankNormalItemBinder.
 */
package com.lormedex.feizao.live.ui

import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder
import com.lormedex.feizao.live.model.LiveRoomRankBean
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

/**
 * 房间排行榜类型选择，用以归类每一个 item 的样式类布局.
 */
object RoomRankTypeSelector : ClassLinker<LiveRoomRankBean> {
    override fun index(position: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
        return when (position) {
            0 -> LiveRankNo1ItemBinder::class.java
            1, 2 -> LiveRankNo23ItemBinder::class.java
            else -> LiveRankNormalItemBinder::class.java
        }
    }
}
