package com.lormedex.feizao.live.activities;

import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 观看直播的直播间页面（LiveRoomLauncher.LIVE_ROOM_ACTIVITY）。
 * 直播间本身由直播间的 issue 以 LiveBaseActivity 写成；在那之前这里只有它的类型，
 * 供推送判断当前是否在直播间。未在 manifest 中声明。
 */
public abstract class LiveMediaPlayerActivity extends BaseFragmentActivity {
}
