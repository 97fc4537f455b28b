/*
 * Serializable carrier of one push. type starts at PushType.DEFAULT, and rid and url default to
 * empty strings rather than null, so readers need no null checks.
 */
package com.lormedex.feizao.common.push

import java.io.Serializable

/**
 * 推送消息：type 见 PushType，其余字段按类型取用
 */
class PushMessage : Serializable {

    /** 推送类型 */
    @JvmField
    var type: Int = PushType.DEFAULT

    @JvmField
    var title: String? = null

    /** 自定义消息的内容 */
    @JvmField
    var message: String? = null

    /** 通知栏显示的内容 */
    @JvmField
    var content: String? = null

    @JvmField
    var registrationId: String? = null

    /** 直播推送：直播间号 */
    @JvmField
    var rid: String = ""

    /** 直播推送：是否为轮播房间 */
    @JvmField
    var isAlternateRoom: Boolean = false

    /** 网页推送：打开的地址 */
    @JvmField
    var url: String = ""

    /** 网页推送：分享出去的地址 */
    @JvmField
    var targetUrl: String? = null

    /** 通知的大图，直播推送为主播封面 */
    @JvmField
    var imageUrl: String? = null

    companion object {
        /**
         * Fixed, so Java serialization does not compute an id from the class layout.
         */
        private const val serialVersionUID = 1L
    }
}
