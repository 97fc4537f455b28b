/*
 * Shows an H5 page in a WebView with JavaScript on. It reports load results and titles to a
 * WebViewCallback and exposes methods the page can call under the JavaScript name gBridge. Build
 * it with newInstance or create so the arguments exist. initData and callJavascript use the
 * WebView that initWidgets sets, so calling them first throws
 * UninitializedPropertyAccessException. Bridge calls are posted to the UI thread and dropped if no
 * listener is set when they run.
 */
package com.lormedex.feizao.common.jsbridge

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.share.ShareEntity
import tv.zenlemex.core.util.JsonUtil

/**
 * H5 页面：WebView 打开 url，标题经 onTitle 回调，页面经 gBridge 调用 listener
 */
class UrlFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(url: String, payType: Int, isLive: Boolean) = UrlFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putInt(EXTRA_PAY_TYPE, payType)
                putBoolean(EXTRA_IS_LIVE, isLive)
            }
        }

        /** 直播间的全屏页面用：isTransparent 为页面背景透明 */
        @JvmStatic
        fun create(url: String, payType: Int, isLive: Boolean, isTransparent: Boolean) = newInstance(url, payType, isLive).apply {
            // requireArguments succeeds because newInstance has just set the bundle; this adds the
            // transparency flag to it.
            requireArguments().putBoolean(EXTRA_IS_TRANSPARENT, isTransparent)
        }
    }

    /**
     * Stays null until setListener is called; every callback path checks it, so events that arrive
     * before then are dropped.
     */
    private var listener: WebViewCallback? = null

    private lateinit var webView: WebView

    /** 页面的回调：加载结果与标题 */
    fun setListener(listener: WebViewCallback?) {
        this.listener = listener
    }

    /** 在页面中执行 javascript:... */
    fun callJavascript(method: String) {
        // method must be a full javascript: URL; it runs in whatever page is currently loaded.
        webView.loadUrl(method)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_url

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidgets() {
        webView = mRootView.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // The bridge is registered before initData loads the first page, so the page can reach
        // gBridge from its first script.
        webView.addJavascriptInterface(JsBridge(), "gBridge")
        // 链接在本页内打开
        webView.webViewClient = object : WebViewClient() {
            // Belongs to this client: cleared when a page starts, set by a main-page load error,
            // and read when the page finishes.
            private var failed = false

            override fun onPageStarted(view: WebView, url: String?, favicon: android.graphics.Bitmap?) {
                failed = false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Reports success unless an error arrived since the last onPageStarted; e.g. an
                // unreachable host gives onLoadUrlFinished(false).
                listener?.onLoadUrlFinished(!failed)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title is passed on as empty text.
                listener?.onTitle(title ?: "")
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        // When the flag is missing it reads as false, and the WebView keeps its own background.
        if (requireArguments().getBoolean(EXTRA_IS_TRANSPARENT)) {
            webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
        webView.loadUrl(requireArguments().getString(EXTRA_URL, ""))
    }

    override fun onDestroyView() {
        // Releases the WebView when the view is torn down; a later initWidgets creates and
        // configures a new one.
        webView.destroy()
        super.onDestroyView()
    }

    /** 页面经 gBridge 调用的方法，在主线程交给 listener */
    private inner class JsBridge {
        /**
         * JavascriptInterface methods run on a WebView background thread. Posting to webView moves
         * the call to the UI thread, and listener is read when the post runs, not when the page
         * made the call.
         */
        private fun post(call: (WebViewCallback) -> Unit) {
            webView.post { listener?.let(call) }
        }

        @JavascriptInterface
        fun goBack() = post { it.goBack() }

        @JavascriptInterface
        fun onQueryTicketStatusSuccess() = post { it.onQueryTicketStatusSuccess() }

        @JavascriptInterface
        fun onPaySuccess(payType: Int) = post { it.onPaySuccess(payType) }

        /** shareData 为 JSON：title、content、url、imageUrl */
        @JavascriptInterface
        fun setShareData(shareData: String) = post { it.setShareData(JsonUtil.getInstance().fromJson(shareData, ShareEntity::class.java)) }

        @JavascriptInterface
        fun changeMenuButton(title: String, url: String) = post { it.changeMenuButton(title, url) }

        @JavascriptInterface
        fun refreshPackage() = post { it.refreshPackage() }

        @JavascriptInterface
        fun onCoinChanged(diff: Int) = post { it.onCoinChanged(diff) }

        @JavascriptInterface
        fun refreshCoin(coin: String) = post { it.refreshCoin(coin) }

        @JavascriptInterface
        fun onShare() = post { it.onShare() }
    }
}
