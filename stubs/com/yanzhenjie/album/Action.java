// Stand-in for the Album picker SDK (com.yanzhenjie.album): the result callback.
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(T result);
}
