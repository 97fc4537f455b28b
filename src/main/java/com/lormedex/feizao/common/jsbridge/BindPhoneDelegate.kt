/*
 * Closes the given activity when the bind-phone page asks to go back.
 */
package com.lormedex.feizao.common.jsbridge

import android.app.Activity

/**
 * 绑定手机页面的返回
 */
class BindPhoneDelegate {

    fun goBack(activity: Activity) {
        activity.finish()
    }
}
