/*
 * Helpers for share data: they fill defaults into a ShareEntity, choose its thumbnail image and
 * map share-library platforms to Platform codes.
 */
package com.lormedex.feizao.common.share

import android.content.Context
import com.lormedex.feizao.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.UIUtils

private const val DEFAULT_SHARE_LINK = "http://www.livestream.example/help/app"

// 为缺失的分享字段补上默认值
internal fun completeShareData(shareData: ShareEntity) = with(shareData) {
    if (title.isNullOrEmpty())
        title = UIUtils.getString(R.string.app_name)
    if (content.isNullOrEmpty())
        content = "土豪都在围观的美女直播，你还不来！"
    if (url.isNullOrEmpty())
        url = DEFAULT_SHARE_LINK
    if (imageUrl.isNullOrEmpty())
        // A null image URL becomes an empty string, and either way extractUMImage then falls back
        // to the app logo drawable.
        imageUrl = ""
    // Returns the same instance it mutated, so the caller's original reference already holds the
    // defaults.
    shareData
}

internal fun extractUMImage(context: Context, shareData: ShareEntity) = with(shareData) {
    if (imageUrl.isNullOrEmpty())
        UMImage(context, R.drawable.icon_logo)
    else UMImage(context, imageUrl)
}

/**
 * Any platform other than the five listed throws IllegalArgumentException.
 */
fun umSharePlatformToPlatform(umPlatform: SHARE_MEDIA) = when(umPlatform) {
    SHARE_MEDIA.WEIXIN -> Platform.WECHAT
    SHARE_MEDIA.WEIXIN_CIRCLE -> Platform.WECHAT_CIRCLE
    SHARE_MEDIA.SINA -> Platform.SINA
    SHARE_MEDIA.QQ -> Platform.QQ
    SHARE_MEDIA.QZONE -> Platform.QZONE
    else -> throw IllegalArgumentException()
}
