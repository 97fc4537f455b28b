package com.lormedex.feizao.listener;

import android.view.View;

/**
 * 控件点击回调
 */
public interface OnViewClickListener {
    void onClick(View view);
}
