/*
 * WebView for game pages; its settings change only when initSettings is called, so call it before
 * loading a page.
 */
package com.lormedex.feizao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏页面的 WebView
 */
public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page audio and video start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps navigations inside this view.
        setWebViewClient(new WebViewClient());
    }
}
