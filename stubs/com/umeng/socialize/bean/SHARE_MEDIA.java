/*
 * Stand-in for the Umeng social SDK's platform list (com.umeng.socialize, not served by any
 * registry here): only the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    /** Package of the platform's app on the phone. */
    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
