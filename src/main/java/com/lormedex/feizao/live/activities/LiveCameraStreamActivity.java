package com.lormedex.feizao.live.activities;

/**
 * 主播开播的直播间页面：直播间中主播一侧的公共部分
 */
public abstract class LiveCameraStreamActivity extends LiveBaseActivity {
}
