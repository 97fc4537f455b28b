/*
 * Stand-in for the Umeng social SDK's authorization callback (com.umeng.socialize, not served by
 * any registry here).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable error);

    void onCancel(SHARE_MEDIA platform, int action);
}
