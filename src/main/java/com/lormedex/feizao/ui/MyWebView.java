/*
 * WebView that hands page file-chooser requests to an OpenFileChooserCallBack, calling its Uri[]
 * method with the WebView's own callback wrapped as the imported ValueCallback type.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * 可为页面选择上传文件的 WebView
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面要选择文件时回调，选择结果（或取消时的 null）交给 ValueCallback
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsgs);
    }

    public void setOpenFileChooserCallBack(final OpenFileChooserCallBack callBack) {
        // Replaces any WebChromeClient set before; callBack must not be null, because it is called
        // without a check.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                callBack.openFileChooserCallBack(filePathCallback::onReceiveValue);
                // Returning true tells the WebView the app shows the chooser, so the callback must
                // later get the chosen Uris, or null on cancel.
                return true;
            }
        });
    }
}
