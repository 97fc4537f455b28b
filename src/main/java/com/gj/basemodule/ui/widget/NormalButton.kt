/*
 * A button that enables itself only while every bound EditText has text. One shared TextWatcher
 * rechecks all bound fields after each edit.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton

/**
 *  普通按钮，可绑定输入框：输入框都有内容时才可点击
 */
class NormalButton @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) :
    AppCompatButton(context, attributeSet) {

    private var editTexts: Array<out EditText> = emptyArray()

    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateEnabled()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Removes the watcher from previously bound fields before attaching it to the new ones, so old
     * fields no longer toggle the button, then sets the state right away. Binding no fields leaves
     * the button enabled, since all over an empty array is true.
     */
    fun bindEditTexts(vararg editTexts: EditText) {
        this.editTexts.forEach { it.removeTextChangedListener(watcher) }
        this.editTexts = editTexts
        editTexts.forEach { it.addTextChangedListener(watcher) }
        updateEnabled()
    }

    private fun updateEnabled() {
        isEnabled = editTexts.all { it.text.isNotEmpty() }
    }
}
