// Stand-in for the Tencent X5 browser kernel (com.tencent.smtt.sdk): the value callback its WebView hands to a
// page's file chooser; the app's WebView is the system one, whose chooser is bridged to it.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
