package com.lormedex.feizao.live.activities;

import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 主播开播的直播间页面。
 * 开播页面由开播的 issue 以 LiveBaseActivity 写成；在那之前这里只有它的类型，
 * 供推送判断当前是否在开播。未在 manifest 中声明。
 */
public abstract class LiveCameraStreamActivity extends BaseFragmentActivity {
}
