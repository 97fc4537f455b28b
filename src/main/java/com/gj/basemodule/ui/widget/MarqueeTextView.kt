/*
 * Draws a single line of text at a horizontal offset and scrolls it by animating that offset. An
 * ObjectAnimator drives the offset property, whose setter requests a redraw, and onDraw shifts the
 * canvas left by the offset. startMarquee needs width and textLength, so it only works after
 * measure and layout. For example, 500 px of text in a 300 px view scrolls 200 px over 2000 ms.
 * Detaching cancels the animation.
 */
package com.gj.basemodule.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/**
 *  跑马灯自定义控件
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) :
    AppCompatTextView(context, attributeSet) {

    private var textLength = 0f

    private var animator: ObjectAnimator? = null

    private var yOffset = 0f

    /**
     * ObjectAnimator finds this setter by the name "offset", so renaming the property stops the
     * scrolling.
     */
    var offset = 0f
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }

    init {
        paint.let {
            val metrics = paint.fontMetrics
            // Ascent is negative and descent is positive. With ascent -30 and descent 10, yOffset
            // is -10 and the baseline sits at height/2 + 10, which centres the glyphs vertically.
            yOffset = (metrics.ascent + metrics.descent) * 0.5f
            paint.color = currentTextColor
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textLength = paint.measureText(text.toString())
    }

    override fun onDraw(canvas: Canvas?) {
        // super.onDraw is not called, so only this text is drawn.
        canvas?.apply {
            save()
            translate(-offset, 0f)
            drawText(
                text, 0, text.length, 0f,
                this@MarqueeTextView.height * 0.5f - yOffset, paint
            )
            restore()
        }
    }

    /**
     *  @param marqueeBlock  文字无需滚动或滚动动画结束时回调
     */
    // No @JvmOverloads: the no-argument overload would clash with TextView's hidden startMarquee()
    // in the android-all jar built against here.
    fun startMarquee(marqueeBlock: (() -> Unit)? = null) {
        // If the text fits, no animation runs and the callback fires at once.
        if (textLength <= width) {
            marqueeBlock?.let { it() }
            return
        }
        val realOffset = textLength - width
        // 每滚动一个像素耗时 10 毫秒
        val animTime = (10 * realOffset).toLong()
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "offset", 0f, realOffset).apply {
                interpolator = LinearInterpolator()
            }
        } else {
            animator?.setFloatValues(0f, realOffset)
        }

        animator?.apply {
            duration = animTime
            // Drops the listener from an earlier call so that only this call's callback runs.
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after a cancel as well. Because destroy cancels
                // before it removes the listeners, detaching also runs the callback.
                override fun onAnimationEnd(animation: Animator?) {
                    marqueeBlock?.let { it() }
                }
            })
            start()
        }

    }

    private fun destroy() {
        animator?.let {
            it.cancel()
            it.removeAllListeners()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroy()
    }
}
