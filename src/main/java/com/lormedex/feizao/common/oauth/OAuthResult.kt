/*
 * Holds one umeng authorization result. Every field starts null until filled, except the
 * certification flag, which starts false.
 */
package com.lormedex.feizao.common.oauth

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * desc   : 授权结果
 */
class OAuthResult {
    var platform: SHARE_MEDIA? = null
    var openId: String? = null
    var unionId: String? = null
    var uid: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var expiresIn: String? = null
    /** 支付宝实名认证是否通过 */
    var isCertified: Boolean = false
}
