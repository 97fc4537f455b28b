/*
 * Wraps a plain SeekBar to give it a shifted range. The inner bar always counts from 0: min is
 * added to its value on the way out and subtracted on the way in. Call setLimit before setting
 * progress, because the inner bar clamps progress to its current max.
 */
package com.faceunity.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar

/**
 * 美颜强度条：范围 min~max（可为负），拖动时回调当前值
 */
class BeautySeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val seekBar = SeekBar(context)
    private var min = 0f
    private var listener: OnProgressChangeListener? = null

    init {
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags are reported, so setting progress in code fires nothing.
                    // With min -50, a bar position of 20 reports -30.
                    listener?.onProgressChange(p + min.toInt())
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    var progress: Float
        get() = seekBar.progress + min
        set(value) {
            seekBar.progress = (value - min).toInt()
        }

    fun setLimit(min: Float, max: Float) {
        this.min = min
        // Fractional limits are truncated. For example, limits -50 and 50 give an inner max of
        // 100.
        seekBar.max = (max - min).toInt()
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        this.listener = listener
    }

    interface OnProgressChangeListener {
        fun onProgressChange(progress: Int)
    }
}
