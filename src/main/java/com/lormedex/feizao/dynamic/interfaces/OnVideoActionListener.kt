package com.lormedex.feizao.dynamic.interfaces

/**
 * 动态卡片上视频的动作
 */
interface OnVideoActionListener {

    fun onPlayVideo(url: String?)

    /** 封面为竖图时 renderMode 为 0，否则为 1 */
    fun onRenderModeChanged(renderMode: Int, url: String?)
}
