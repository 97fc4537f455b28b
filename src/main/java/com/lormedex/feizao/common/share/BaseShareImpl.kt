/*
 * Base for platform shares: init fills missing share fields first, so the lazily built web card
 * later reads the completed title, thumbnail, description and link.
 */
package com.lormedex.feizao.common.share

import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.UIUtils

abstract class BaseShareImpl(protected var shareData: ShareEntity) : IShareInterface {

    protected val web by lazy {
        UMWeb(shareData.url).apply {
            setTitle(shareData.title)
            setThumb(extractUMImage(UIUtils.getContext(), shareData))
            setDescription(shareData.content)
        }
    }

    init {
        shareData = completeShareData(shareData)
    }

}
