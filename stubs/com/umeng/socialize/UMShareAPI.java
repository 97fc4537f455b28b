/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry here), the
 * third-party sign-in (QQ, WeChat, Weibo). A sign-in service: it never signs anyone in by itself.
 * doOauthVerify() fails when the platform's app is not installed; otherwise it waits for the
 * platform app's answer, which reaches it, as in the real SDK, through onActivityResult():
 * RESULT_OK with the app's extras completes, anything else is a cancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Action reported for an authorization. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private final Context context;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;
    private ShareAction pendingShare;
    private UMShareListener pendingShareListener;
    private ShareAction lastShare;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_AUTHORIZE, new Throwable("没有安装应用"));
            return;
        }
        pendingPlatform = platform;
        pendingListener = listener;
    }

    /**
     * A share: start is reported at once, an error when the platform's app is not installed;
     * otherwise the platform app's answer comes through onActivityResult(): RESULT_OK shared,
     * RESULT_CANCELED cancelled, any other code a failure.
     */
    void share(Activity activity, ShareAction action, UMShareListener listener) {
        lastShare = action;
        SHARE_MEDIA platform = action.getPlatform();
        if (listener != null) {
            listener.onStart(platform);
        }
        if (!isInstall(activity, platform)) {
            if (listener != null) {
                listener.onError(platform, new Throwable("没有安装应用"));
            }
            return;
        }
        pendingShare = action;
        pendingShareListener = listener;
    }

    /** The last share asked for, or null. */
    public ShareAction getLastShare() {
        return lastShare;
    }

    private void answerShare(int resultCode) {
        UMShareListener listener = pendingShareListener;
        SHARE_MEDIA platform = pendingShare.getPlatform();
        pendingShare = null;
        pendingShareListener = null;
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable("分享失败"));
        }
    }

    /** The platform app's answer, forwarded by the activity that started the sign-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingShare != null) {
            answerShare(resultCode);
            return;
        }
        UMAuthListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Map<String, String> map = new HashMap<>();
            for (String key : data.getExtras().keySet()) {
                map.put(key, String.valueOf(data.getExtras().get(key)));
            }
            listener.onComplete(platform, ACTION_AUTHORIZE, map);
        } else {
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    public void release() {
        pendingListener = null;
        pendingPlatform = null;
    }
}
