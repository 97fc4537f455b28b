/*
 * Callback that receives the list position of a removed room manager.
 */
package com.lormedex.feizao.live.itembinder

/**
 * 删除管理员
 */
interface OnRemoveRoomManagerListener{
    fun onRemoved(position:Int)
}
