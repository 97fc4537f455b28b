/*
 * Reports whether share and payment apps are installed. The isAppInstall property asks the package
 * manager for the Alipay package and treats NameNotFoundException as not installed. Each function
 * instead asks UMShareAPI.isInstall about one platform. The function named isAppInstall checks QQ
 * and isAppInstalled checks WeChat, which differs from the property of the same name.
 */
package com.lormedex.feizao.common.utils

import android.app.Activity
import android.content.pm.PackageManager
import com.lormedex.feizao.FeizaoApp
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * desc   : 第三方应用是否安装
 */
object ShareUtils {

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** 支付宝是否安装 */
    val isAppInstall: Boolean
        get() = try {
            // Flags 0 request only basic info; only whether the lookup throws matters.
            FeizaoApp.appContext.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** QQ是否安装（分享到 QQ、QQ空间） */
    fun isQQInstalled(activity: Activity, umShareAPI: UMShareAPI): Boolean {
        return umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)
    }

    /** 微博是否安装 */
    fun isSinaInstalled(activity: Activity, umShareAPI: UMShareAPI): Boolean {
        return umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)
    }

    /** 微信是否安装（分享到微信、朋友圈） */
    fun isAppInstalled(activity: Activity, umShareAPI: UMShareAPI): Boolean {
        return umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)
    }

    /** QQ是否安装 */
    fun isAppInstall(activity: Activity, umShareAPI: UMShareAPI): Boolean {
        return umShareAPI.isInstall(activity, SHARE_MEDIA.QQ)
    }
}
