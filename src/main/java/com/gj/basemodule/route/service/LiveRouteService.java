/*
 * Declares the live-room operations other modules reach through ARouter as an IProvider: opening
 * the room, and creating and refreshing a user's live tab fragment.
 */
package com.gj.basemodule.route.service;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 直播间路由服务
 */
public interface LiveRouteService extends IProvider {

    void openLiveRoom(Activity activity);

    /** 他人主页的直播标签页 */
    Fragment createLiveFragment(String userId);

    /** 刷新 createLiveFragment 创建的页面 */
    void refreshLiveFragment(Fragment fragment);
}
