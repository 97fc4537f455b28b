/*
 * Shows a web page in a full-screen translucent dialog that hosts a UrlFragment child and a
 * progress bar. The caller builds it with newInstance and should call setWebViewCallback before
 * onCreate runs, because onCreate hands the current wrapper to the fragment. The wrapper passes
 * web events on to the caller's callback and adds dialog behaviour: it hides the spinner when
 * loading ends, and closes the dialog on a failed load or a back request.
 */
package com.lormedex.feizao.live.fragment

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.FragmentHelper
import com.lormedex.feizao.common.jsbridge.UrlFragment
import com.lormedex.feizao.common.jsbridge.WebViewCallback
import com.lormedex.feizao.common.share.ShareEntity
import tv.zenlemex.core.util.CoreUtils

/**
 * 全屏页面
 */
class LiveFullWebViewDialog : DialogFragment() {

    private lateinit var urlFragment: UrlFragment
    private lateinit var rootView: View
    private var isInitUI = false
    /**
     * Null until setWebViewCallback is called, and set back to null in onDestroyView.
     */
    private var callbackWrapper: WebViewCallbackWrapper? = null

    companion object {

        @JvmField
        val TAG = "LiveFullUrlDialog"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, payType: Int, isLive: Boolean = false): LiveFullWebViewDialog {
            val dialog = LiveFullWebViewDialog()
            val bundle = Bundle().apply {
                putString("extra_url", url)
                putInt("extra_pay_type", payType)
                putBoolean("extra_is_live", isLive)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_live_full_webview, container, false)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is built, so the no-title translucent style applies to it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        var url = arguments!!.getString("extra_url")!!
        val payType = arguments!!.getInt("extra_pay_type")
        // After recreation, the child manager may already hold the UrlFragment. Reusing it avoids
        // adding a second page on top of the restored one.
        val restored = childFragmentManager.findFragmentById(com.kuaikanhaozb.tv.R.id.containerUrl) as? UrlFragment
        if (restored != null) {
            urlFragment = restored
        } else {
            urlFragment = UrlFragment.create(url, payType, arguments!!.getBoolean("extra_is_live"), true)
            FragmentHelper.addFragment(childFragmentManager, urlFragment, com.kuaikanhaozb.tv.R.id.containerUrl)
        }
        // Passes null if no callback was registered yet, in which case loading events reach
        // neither the caller nor the spinner logic.
        urlFragment.setListener(callbackWrapper)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground. The flag makes sure the spinner is shown
        // and the window is stretched only on the first start.
        if (!isInitUI) {
            isInitUI = true
            showLoading()
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun callJavascript(method: String) {
        // Any exception is logged instead of thrown. This includes the uninitialized-property
        // error if this is called before onCreate has set urlFragment.
        try {
            urlFragment.callJavascript(method)
        } catch (e:Exception) {
            com.orhanobut.logger.Logger.e(e,e.message?:"null")
        }
    }

    fun setWebViewCallback(callback: WebViewCallback){
        this.callbackWrapper = WebViewCallbackWrapper(callback)
    }

    override fun onDestroyView() {
        hideLoading()
        callbackWrapper = null
        super.onDestroyView()
    }

    /**
     * Both loading helpers depend on rootView, so they can only work after onCreateView.
     */
    private fun showLoading() {
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    fun isShown():Boolean{
        if (dialog != null) {
            return dialog!!.isShowing
        }
        return false
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
    }

    private inner class WebViewCallbackWrapper(private val delegate: WebViewCallback) : WebViewCallback {

        /**
         * The delegate is told first. On failure the dialog then closes and shows a load-error
         * toast.
         */
        override fun onLoadUrlFinished(isSuccess: Boolean) {
            delegate.onLoadUrlFinished(isSuccess)
            hideLoading()
            if (!isSuccess) {
                dismiss()
                CoreUtils.showToast(R.string.load_error)
            }
        }

        /**
         * Closes the dialog without passing the event on to the delegate.
         */
        override fun goBack() {
            dismiss()
        }

        override fun onQueryTicketStatusSuccess() {
            delegate.onQueryTicketStatusSuccess()
        }

        override fun onPaySuccess(payType: Int) {
            delegate.onPaySuccess(payType)
        }

        override fun setShareData(shareData: ShareEntity) {
            delegate.setShareData(shareData)
        }

        override fun onTitle(title: String) {
            delegate.onTitle(title)
        }

        override fun changeMenuButton(title: String, url: String) {
            delegate.changeMenuButton(title, url)
        }

        override fun refreshPackage() {
            delegate.refreshPackage()
        }

        override fun onCoinChanged(diff: Int) {
            delegate.onCoinChanged(diff)
        }

        override fun refreshCoin(coin: String) {
            delegate.refreshCoin(coin)
        }

        override fun onShare() {
            delegate.onShare()
        }
    }
}
