/*
 * Dp-to-px conversions that round to nearest by adding 0.5 before truncating. Int.dp uses the
 * system display metrics and Context.dp uses the context's own.
 */
package com.lormedex.feizao.extensions

import android.content.Context
import android.content.res.Resources

/**
 * dp 转 px
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
