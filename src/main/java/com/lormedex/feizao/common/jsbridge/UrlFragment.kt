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
    }

    private var listener: UrlFragmentAdapter? = null

    private lateinit var webView: WebView

    fun setListener(listener: UrlFragmentAdapter) {
        this.listener = listener
    }

    override fun getLayoutRes(): Int = R.layout.fragment_url

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidgets() {
        webView = mRootView.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // 链接在本页内打开
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                listener?.onTitle(title ?: "")
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        webView.loadUrl(requireArguments().getString(EXTRA_URL, ""))
    }

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }
}
