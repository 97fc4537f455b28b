package com.lormedex.feizao.common.push

import com.lormedex.feizao.FeizaoApp

/**
 * 推送点击时应用的状态
 */
object PushStateHelper {

    /**
     * 应用是否已在运行：除了处理推送的页面本身，还有别的页面存活
     */
    @JvmStatic
    fun isInApp(): Boolean = FeizaoApp.activityCount > 1
}
