package com.lormedex.feizao.common.share

import androidx.annotation.IntDef

/**
 * Source-only lint annotation limiting an Int to the five Platform codes.
 */
@Suppress("DEPRECATED_JAVA_ANNOTATION")
@Retention(AnnotationRetention.SOURCE)
@IntDef(Platform.WECHAT, Platform.WECHAT_CIRCLE, Platform.QQ, Platform.QZONE, Platform.SINA)
annotation class SocialPlatform
