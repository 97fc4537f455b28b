/*
 * Hosts a web page fragment in a translucent dialog that sits at the bottom and covers half the
 * screen height. onCreate reuses the page the child fragment manager restored, or creates one from
 * the url, type and live flag in the arguments and adds it to the container, then gives it a
 * BridgeWrapper. The wrapper hides the loading indicator when loading ends, dismisses the dialog
 * when the page asks to go back, and forwards every other callback to the jsBridge set at that
 * moment. onStart sizes the window and shows the indicator only on its first run.
 */
package com.lormedex.feizao.live.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.FragmentHelper
import com.lormedex.feizao.common.jsbridge.UrlFragment
import com.lormedex.feizao.common.jsbridge.UrlFragmentAdapter
import com.lormedex.feizao.common.jsbridge.WebViewCallback
import com.lormedex.feizao.common.share.ShareEntity

/**
 * 半屏页面：从底部弹出，占屏幕下半部分
 */
class LiveHalfWebViewDialog : DialogFragment() {

    private lateinit var urlFragment: UrlFragment
    private lateinit var rootView: View
    /**
     * Makes the window sizing run once per instance; a recreated dialog starts false and sizes
     * itself again.
     */
    private var isInitUI = false
    /**
     * While null, forwarded callbacks are dropped; the indicator is still hidden and goBack still
     * dismisses.
     */
    private var jsBridge: UrlFragmentAdapter? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {

        @JvmField
        val TAG = "LiveActivityDialogFragment"

        /**
         * @param isLive 是否主播端（推流页）打开
         * @param type   交给页面的类型
         */
        @JvmStatic
        fun newInstance(url: String, isLive: Boolean, type: Int): LiveHalfWebViewDialog {
            val dialog = LiveHalfWebViewDialog()
            // These keys must match the ones onCreate reads.
            dialog.arguments = Bundle().apply {
                putString("extra_url", url)
                putBoolean("extra_is_live", isLive)
                putInt("extra_type", type)
            }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_live_full_webview, container, false)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        val args = requireArguments()
        // Only a restore looks for an existing page; the safe cast yields null if the container
        // holds nothing or another fragment type, and a new page is then made.
        val restored = savedInstanceState?.let { childFragmentManager.findFragmentById(R.id.containerUrl) as? UrlFragment }
        if (restored != null) {
            urlFragment = restored
        } else {
            // A missing url becomes an empty string.
            urlFragment = UrlFragment.create(args.getString("extra_url", ""), args.getInt("extra_type"),
                    args.getBoolean("extra_is_live"), true)
            FragmentHelper.addFragment(childFragmentManager, urlFragment, R.id.containerUrl)
        }
        // Set on both paths so a restored page reports to this instance too.
        urlFragment.setListener(BridgeWrapper())
    }

    override fun onStart() {
        super.onStart()
        // 只在第一次显示时设置大小与加载提示
        if (!isInitUI) {
            isInitUI = true
            rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            val window = dialog!!.window!!
            window.setGravity(Gravity.BOTTOM)
            // Half the display height: a 2400 px tall screen gives a full-width window 1200 px
            // high.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels / 2)
        }
    }

    /** 页面的回调，show 之后设置也能收到 */
    fun setJsBridge(jsBridge: UrlFragmentAdapter) {
        this.jsBridge = jsBridge
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    /**
     * False while no dialog exists.
     */
    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /** 加载完成后隐藏加载提示、页面要求返回时关闭，其余转给直播间 */
    private inner class BridgeWrapper : WebViewCallback {
        override fun onLoadUrlFinished(isSuccess: Boolean) {
            // Reading rootView before onCreateView assigns it would throw, so the indicator is
            // only touched once the view exists.
            if (::rootView.isInitialized) {
                rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
            jsBridge?.onLoadUrlFinished(isSuccess)
        }

        override fun goBack() {
            // Closes the whole dialog instead of navigating back inside the page.
            dismiss()
        }

        override fun onQueryTicketStatusSuccess() {
            jsBridge?.onQueryTicketStatusSuccess()
        }

        override fun onPaySuccess(payType: Int) {
            jsBridge?.onPaySuccess(payType)
        }

        override fun setShareData(shareData: ShareEntity) {
            jsBridge?.setShareData(shareData)
        }

        override fun onTitle(title: String) {
            jsBridge?.onTitle(title)
        }

        override fun changeMenuButton(title: String, url: String) {
            jsBridge?.changeMenuButton(title, url)
        }

        override fun refreshPackage() {
            jsBridge?.refreshPackage()
        }

        override fun onCoinChanged(diff: Int) {
            jsBridge?.onCoinChanged(diff)
        }

        override fun refreshCoin(coin: String) {
            jsBridge?.refreshCoin(coin)
        }

        override fun onShare() {
            jsBridge?.onShare()
        }
    }
}
