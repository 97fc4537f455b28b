package com.gj.basemodule.route.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 直播间路由服务
 */
public interface LiveRouteService extends IProvider {

    void openLiveRoom(Activity activity);
}
