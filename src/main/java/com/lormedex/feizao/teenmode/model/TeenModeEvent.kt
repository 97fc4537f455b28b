package com.lormedex.feizao.teenmode.model

/**
 * 青少年模式事件，type 为 1001 时表示已关闭青少年模式
 */
class TeenModeEvent(val type: Int)
