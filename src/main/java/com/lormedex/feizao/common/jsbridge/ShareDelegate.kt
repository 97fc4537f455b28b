/*
 * Keeps the current share content and sends it through the system share chooser as plain text.
 * setup and share(ShareEntity) store the content. showShareDialog and share(Activity) behave the
 * same way and do nothing until content has been stored.
 */
package com.lormedex.feizao.common.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lormedex.feizao.R
import com.lormedex.feizao.common.share.ShareEntity
import tv.zenlemex.core.util.CoreUtils

/**
 * H5 页面的分享：用系统分享面板发出标题、内容和链接
 */
class ShareDelegate {

    private var shareData: ShareEntity? = null

    /** 分享内容没有链接时分享页面地址 */
    fun setup(shareData: ShareEntity, url: String) {
        // Fills in the page address only when the entity has no url; the passed entity itself is
        // changed.
        if (shareData.url.isNullOrEmpty()) shareData.url = url
        this.shareData = shareData
    }

    fun showShareDialog(activity: Activity) {
        shareData?.let { startShare(activity, it) }
    }

    fun share(activity: Activity) {
        shareData?.let { startShare(activity, it) }
    }

    /** 页面给出的分享内容，换下原有内容并分享 */
    fun share(shareData: ShareEntity) {
        this.shareData = shareData
        // Starts from CoreUtils.getContext rather than an activity; startShare adds NEW_TASK when
        // that context is not an Activity.
        startShare(CoreUtils.getContext(), shareData)
    }

    private fun startShare(context: Context, shareData: ShareEntity) {
        // A null content or url is left out. E.g. content "Hi" with url "U" gives "Hi\nU", and a
        // url alone gives just "U".
        val text = listOfNotNull(shareData.content, shareData.url).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, shareData.title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, CoreUtils.getString(R.string.share))
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
