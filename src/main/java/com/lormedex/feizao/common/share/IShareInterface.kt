/*
 * Contract each platform share implements: an install check and a share start.
 */
package com.lormedex.feizao.common.share

interface IShareInterface {
    /**
     * @param callback 分享的回调
     */
    fun start(callback: ShareCallback?)


    fun isAppInstall(): Boolean
}
