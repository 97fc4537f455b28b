/*
 * Integer push type codes that PushMessageDelegate maps to handlers.
 */
package com.lormedex.feizao.common.push

class PushType private constructor() {
    companion object {
        const val DEFAULT = 0
        const val LIVE = 1
        const val URL = 2
        const val IM = 6
    }
}
