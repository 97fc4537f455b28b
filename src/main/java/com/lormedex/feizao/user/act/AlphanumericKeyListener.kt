/*
 * Accepts only ASCII letters and digits.
 */
package com.lormedex.feizao.user.act

import android.text.InputType
import android.text.method.DigitsKeyListener

class AlphanumericKeyListener : DigitsKeyListener() {

    override fun getInputType(): Int {
        // Uses the text class so the soft keyboard offers letters, not a number pad.
        return InputType.TYPE_CLASS_TEXT
    }

    override fun getAcceptedChars(): CharArray {
        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
    }
}
