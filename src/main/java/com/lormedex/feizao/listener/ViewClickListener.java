/*
 * Single-method callback that receives the clicked view from the room's private message panel.
 */
package com.lormedex.feizao.listener;

import android.view.View;

/**
 * 直播间私信面板中控件的点击回调
 */
public interface ViewClickListener {

    void onViewClick(View v);
}
