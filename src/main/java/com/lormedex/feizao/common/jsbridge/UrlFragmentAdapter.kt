package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.common.share.ShareEntity

/**
 * UrlFragment 的回调，按需覆写
 */
open class UrlFragmentAdapter {

    /** 页面标题 */
    open fun onTitle(title: String) {}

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
}
