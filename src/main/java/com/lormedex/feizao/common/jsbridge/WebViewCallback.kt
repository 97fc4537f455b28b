package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.common.share.ShareEntity

/**
 * 直播间 H5 页面的回调
 */
interface WebViewCallback {

    /** 页面加载完成，isSuccess 为 false 时加载失败 */
    fun onLoadUrlFinished(isSuccess: Boolean)

    /** 页面要求返回 */
    fun goBack()

    /** 座驾门票状态查询成功 */
    fun onQueryTicketStatusSuccess()

    /** 支付成功 */
    fun onPaySuccess(payType: Int)

    /** 页面给出分享内容 */
    fun setShareData(shareData: ShareEntity)

    /** 页面标题 */
    fun onTitle(title: String)

    /** 页面设置右上角按钮：文字和要打开的地址 */
    fun changeMenuButton(title: String, url: String)

    /** 刷新背包 */
    fun refreshPackage()

    /** 金币变化 */
    fun onCoinChanged(diff: Int)

    /** 刷新金币 */
    fun refreshCoin(coin: String)

    /** 页面点了分享 */
    fun onShare()
}
