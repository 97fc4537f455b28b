/*
 * Base WebViewCallback with empty defaults. Most bridge calls are forwarded to a differently named
 * open hook (goBack to onClose, onPaySuccess to onResultOk, setShareData to onShare, and so on),
 * so subclasses override only the hooks they need.
 */
package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.common.share.ShareEntity

/**
 * UrlFragment 的回调，按需覆写
 */
open class UrlFragmentAdapter : WebViewCallback {

    /** 页面标题 */
    override fun onTitle(title: String) {}

    /** 页面要求关闭 */
    open fun onClose() {}

    /** 页面操作成功 */
    open fun onResultOk() {}

    /** 页面设置右上角按钮：文字和要打开的地址 */
    open fun onTitleChanged(title: String, url: String) {}

    /** 页面点了分享 */
    open fun onShareClick() {}

    /** 页面给出分享内容 */
    open fun onShare(shareData: ShareEntity) {}

    /** 座驾门票状态查询成功 */
    open fun onTicketQuerySuccess() {}

    /** 礼物数目变化 */
    open fun onGiftCountChanged(count: Int) {}

    /** 刷新背包 */
    open fun onRefreshPackage() {}

    /** 余额变化 */
    open fun onBalanceChanged(balance: String) {}

    /** 页面要求关闭直播间的弹窗 */
    open fun onCloseDialogs(isLive: Boolean) {}

    /** 福利宝箱参与状态：2 已参与，3 已结束 */
    open fun onWelfareStateChanged(participationState: Int) {}

    /**
     * Empty by default; UrlFragment calls it each time a page finishes loading.
     */
    override fun onLoadUrlFinished(isSuccess: Boolean) {}

    override fun goBack() = onClose()

    override fun onQueryTicketStatusSuccess() = onTicketQuerySuccess()

    /**
     * payType is dropped, and only the fact of success reaches onResultOk.
     */
    override fun onPaySuccess(payType: Int) = onResultOk()

    override fun setShareData(shareData: ShareEntity) = onShare(shareData)

    override fun changeMenuButton(title: String, url: String) = onTitleChanged(title, url)

    override fun refreshPackage() = onRefreshPackage()

    /**
     * diff is not forwarded to any hook; override this method directly to use it.
     */
    override fun onCoinChanged(diff: Int) {}

    override fun refreshCoin(coin: String) = onBalanceChanged(coin)

    override fun onShare() = onShareClick()
}
