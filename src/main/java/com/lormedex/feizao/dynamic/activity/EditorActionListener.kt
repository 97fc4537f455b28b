/*
 * Consumes editor actions that carry an Enter key event. Actions that arrive with a null event are
 * not consumed.
 */
package com.lormedex.feizao.dynamic.activity

import android.view.KeyEvent
import android.widget.TextView

/**
 * 评论输入框：回车不换行也不提交（由发送按钮提交）
 */
object EditorActionListener : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
    }
}
