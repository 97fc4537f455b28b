/*
 * Reports the four share stages to the caller with a SocialPlatform int; onShareError may carry a
 * null cause.
 */
package com.lormedex.feizao.common.share

/**
 * 分享的回调，platform 为 Platform 中的值
 */
interface ShareCallback {

    fun onShareStart(@SocialPlatform platform: Int)

    fun onShareSuccess(@SocialPlatform platform: Int)

    fun onShareError(@SocialPlatform platform: Int, t: Throwable?)

    fun onShareCancel(@SocialPlatform platform: Int)
}
