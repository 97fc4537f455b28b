/*
 * Bottom sheet of share buttons for one ShareEntity passed in through arguments. Each button calls
 * the matching ShareHelper method with one shared callback; if the platform app is missing, the
 * helper shows a toast and the dialog stays open. Success notifies OnShareListener and dismisses
 * the dialog, while error and cancel only dismiss it. Platform results reach umeng through
 * onActivityResult, and every dismissal is passed on to the optional dismiss listener.
 */
package com.lormedex.feizao.common.share

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lormedex.feizao.R
import com.umeng.socialize.UMShareAPI

/**
 * 分享弹窗：选平台后经 ShareHelper 分享，弹窗留到平台给出结果；分享成功时回调 OnShareListener
 */
class SocialShareDialog : DialogFragment() {

    /** 分享成功 */
    interface OnShareListener {
        fun onShare()
    }

    private var onShareListener: OnShareListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        private const val EXTRA_SHARE = "extra_share"

        @JvmStatic
        fun newInstance(shareEntity: ShareEntity): SocialShareDialog {
            val dialog = SocialShareDialog()
            // Stored in arguments so the entity survives fragment re-creation; its bitmap is not
            // parcelled and is lost.
            dialog.arguments = Bundle().apply { putParcelable(EXTRA_SHARE, shareEntity) }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_video_share, container, false)
        // requireArguments and the !! both throw if the dialog was not built through newInstance.
        val helper = ShareHelper(requireActivity(), requireArguments().getParcelable(EXTRA_SHARE)!!, null)
        view.findViewById<View>(R.id.tvShareWechat).setOnClickListener { helper.shareToWeChat(callback) }
        view.findViewById<View>(R.id.tvShareMoments).setOnClickListener { helper.shareToMoments(callback) }
        view.findViewById<View>(R.id.tvShareQQ).setOnClickListener { helper.shareToQQ(callback) }
        view.findViewById<View>(R.id.tvShareQzone).setOnClickListener { helper.shareToQzone(callback) }
        view.findViewById<View>(R.id.tvShareWeibo).setOnClickListener { helper.shareToWeibo(callback) }
        // Cancel closes the dialog without any share callback.
        view.findViewById<View>(R.id.tvShareCancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, to lay the sheet out full width at the
        // bottom.
        dialog!!.window!!.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Initialized when the fragment is constructed, before onCreateView runs, so the click lambdas
     * find it set.
     */
    private val callback = object : ShareCallback {
        // Start is ignored; the dialog stays open until a result arrives.
        override fun onShareStart(platform: Int) {}

        override fun onShareSuccess(platform: Int) {
            onShareListener?.onShare()
            // Allowing state loss stops a result that arrives after the activity saved its state
            // from throwing IllegalStateException.
            dismissAllowingStateLoss()
        }

        override fun onShareError(platform: Int, t: Throwable?) {
            dismissAllowingStateLoss()
        }

        override fun onShareCancel(platform: Int) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Listeners live only in fields, not in arguments, so they are null again after the fragment
     * is re-created.
     */
    fun setOnShareListener(listener: OnShareListener?) {
        onShareListener = listener
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    /**
     * False while no dialog exists.
     */
    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    /** 平台应用的分享结果，由直播间转来 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to umeng so the SDK can deliver the platform's answer to the share
        // listener, and from there to the callback above.
        UMShareAPI.get(requireContext()).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own handling, for every dismissal, including those caused by
        // share results.
        dismissListener?.onDismiss(dialog)
    }
}
