package com.lormedex.feizao.common.jsbridge

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragment

/**
 * H5 页面：WebView 打开 url，标题经 onTitle 回调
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
            requireArguments().putBoolean(EXTRA_IS_TRANSPARENT, isTransparent)
        }
    }

    private var listener: WebViewCallback? = null

    private lateinit var webView: WebView

    /** 页面的回调：加载结果与标题 */
    fun setListener(listener: WebViewCallback?) {
        this.listener = listener
    }

    /** 在页面中执行 javascript:... */
    fun callJavascript(method: String) {
        webView.loadUrl(method)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_url

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidgets() {
        webView = mRootView.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // 链接在本页内打开
        webView.webViewClient = object : WebViewClient() {
            private var failed = false

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                listener?.onLoadUrlFinished(!failed)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                listener?.onTitle(title ?: "")
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        if (requireArguments().getBoolean(EXTRA_IS_TRANSPARENT)) {
            webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
        webView.loadUrl(requireArguments().getString(EXTRA_URL, ""))
    }

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }
}
