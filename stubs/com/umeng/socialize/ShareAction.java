/*
 * Stand-in for the Umeng social SDK's share request (com.umeng.socialize, not served by any
 * registry here). share() hands the request to UMShareAPI, which reports start at once, an error
 * when the platform's app is not installed, and otherwise waits for the platform app's answer
 * (UMShareAPI.onActivityResult): success, cancel or failure as the user answers there.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public void share() {
        UMShareAPI.get(activity).share(activity, this, listener);
    }
}
