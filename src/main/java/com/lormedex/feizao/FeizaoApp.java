/*
 * Application subclass that, on creation, publishes itself in static fields and sets up the IM
 * event manager. It reconnects IM when a login session is kept, initializes ARouter and tracks the
 * activity lifecycle. Other code reads the static fields; for example,
 * BeautyEffectRepo.getEffectFile uses appContext, so those fields are set only after onCreate has
 * run. The activity count rises on create and falls on destroy, and the last resumed activity is
 * held weakly.
 */
package com.lormedex.feizao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.ref.WeakReference;

/**
 * 应用入口
 */
public class FeizaoApp extends Application {

    public static FeizaoApp instance;

    /**
     * Set to the application, which lives as long as the process, so holding it statically keeps
     * no activity alive.
     */
    public static Context appContext;

    /** 前台存活的 Activity 数 */
    public static int activityCount;

    /**
     * Weak, so a finished activity can be collected; get() then returns null, as it does before
     * any activity has resumed.
     */
    private static WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set early in onCreate, so later code that uses appContext, such as getMetaData, has a
        // context.
        appContext = this;
        // 融云会话、消息事件的监听
        com.lormedex.feizao.rongcloud.utils.RongEventManager.initialize(this);
        // 保留着登录状态启动时，以该用户连接 IM
        if (com.gj.basemodule.session.LoginSession.getInstance().loggedIn) {
            com.lormedex.feizao.common.push.NotificationHelper.connectIm(this);
        }
        // 路由：LiveRouteService 等服务由 ARouter 查找
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Counted at create and undone at destroy, so a stopped but still living activity
                // is still counted.
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Replaced on each resume and never cleared on pause, so it can refer to an
                // activity that is paused.
                currentActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    /** 读取 AndroidManifest 中 application 的 meta-data */
    public static Object getMetaData(String key) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data block or no such key; the value's
            // type follows the manifest entry, such as a string, an int or a boolean.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; null is returned if it
            // does.
            return null;
        }
    }
}
