/*
 * Callback for the go-to-hot action offered when a list is empty.
 */
package com.lormedex.feizao.listener;

/**
 * 列表为空时点击“去热门看看”
 */
public interface GoHotClickListener {
    void onGoHotClick();
}
