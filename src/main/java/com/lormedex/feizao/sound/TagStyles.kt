/*
 * Gives the background drawable and text color for a skill tag by index, cycling through three
 * matching styles with index modulo three, or a fixed gray style when light is false.
 */
package com.lormedex.feizao.sound

import com.lormedex.feizao.R

/**
 * 技能标签的样式，按序号轮流取
 */
object TagStyles {

    private val backgrounds = intArrayOf(R.drawable.bg_sound_tag_1, R.drawable.bg_sound_tag_2, R.drawable.bg_sound_tag_3)
    private val textColors = intArrayOf(0xFFE8572B.toInt(), 0xFF2B8AE8.toInt(), 0xFF8E44D6.toInt())

    /** light 为 false 时统一用灰色 */
    fun background(index: Int, light: Boolean): Int =
            if (light) backgrounds[index % backgrounds.size] else R.drawable.bg_sound_tag_gray

    /**
     * Uses the same slot as background for the same index; for example, index 4 gives slot 1 in
     * both arrays.
     */
    fun textColor(index: Int, light: Boolean): Int =
            if (light) textColors[index % textColors.size] else 0xFF999999.toInt()
}
