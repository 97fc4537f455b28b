/*
 * Holds the bundle keys for a room id and a rank type as string constants.
 */
package com.lormedex.feizao.live.ui

/**
 * 直播间排行榜页面参数的键
 */
object BundleKeys {
    const val roomId = "extra_room_id"
    const val rankType = "extra_rank_type"
}
