/*
 * Supplies the default options for the skin, face shape and filter tabs, and passes a chosen
 * option to the renderer listener. Each get function builds a fresh Items list of new
 * FaceUBeautyData, so values changed in the panel are not kept between calls. The update functions
 * match on the option's key and divide its value by 100 before passing it on. A null listener or
 * an unknown key does nothing.
 */
package com.faceunity.entity

import com.faceunity.OnFUControlListener
import com.faceunity.R
import me.drakeet.multitype.Items

/**
 * 美颜面板各分类的数据，以及把选中项的值交给渲染器（强度 0~100 换算为 0~1）
 */
object FaceUBeautyHelper {

    @JvmStatic
    fun getScreenBeautyItems(): Items = Items(listOf(
        FaceUBeautyData("skin_detect", R.drawable.beauty_skin_detect_selector, R.string.beauty_skin_detect, isSwitchable = true),
        FaceUBeautyData("blur_level", R.drawable.beauty_blur, R.string.beauty_blur, value = 70f),
        FaceUBeautyData("color_level", R.drawable.beauty_color, R.string.beauty_color, value = 50f),
        FaceUBeautyData("red_level", R.drawable.beauty_red, R.string.beauty_red, value = 50f)
    ))

    @JvmStatic
    fun getFaceShapeItems(): Items = Items(listOf(
        FaceUBeautyData("cheek_thinning", R.drawable.beauty_cheek_thinning, R.string.beauty_cheek_thinning, value = 40f),
        FaceUBeautyData("eye_enlarging", R.drawable.beauty_eye_enlarging, R.string.beauty_eye_enlarging, value = 40f),
        FaceUBeautyData("intensity_chin", R.drawable.beauty_chin, R.string.beauty_chin, -50f, 50f, 0f)
    ))

    @JvmStatic
    fun getFilterItems(): Items = Items(listOf(
        FaceUBeautyData("origin", R.drawable.beauty_filter_origin, R.string.beauty_filter_origin),
        FaceUBeautyData("ziran", R.drawable.beauty_filter_ziran, R.string.beauty_filter_ziran, value = 70f),
        FaceUBeautyData("fennen", R.drawable.beauty_filter_fennen, R.string.beauty_filter_fennen, value = 70f)
    ))

    @JvmStatic
    fun updateScreenBeauty(listener: OnFUControlListener?, data: FaceUBeautyData, position: Int) {
        // For example, blur_level at its default 70 is sent as 0.7. skin_detect sends its on/off
        // state instead of a level.
        val level = data.value / 100f
        when (data.key) {
            "skin_detect" -> listener?.onSkinDetectSelected(data.isOpen)
            "blur_level" -> listener?.onBlurLevelSelected(level)
            "color_level" -> listener?.onColorLevelSelected(level)
            "red_level" -> listener?.onRedLevelSelected(level)
        }
    }

    @JvmStatic
    fun updateFaceShape(listener: OnFUControlListener?, data: FaceUBeautyData, position: Int) {
        // intensity_chin runs from -50 to 50 around a neutral 0, so it reaches the renderer as
        // -0.5 to 0.5.
        val level = data.value / 100f
        when (data.key) {
            "cheek_thinning" -> listener?.onCheekThinningSelected(level)
            "eye_enlarging" -> listener?.onEyeEnlargeSelected(level)
            "intensity_chin" -> listener?.onChinLevelSelected(level)
        }
    }

    @JvmStatic
    fun updateFilter(listener: OnFUControlListener?, data: FaceUBeautyData, position: Int) {
        // Position 0 is "origin" in getFilterItems, so reordering that list changes which filter
        // gets level 0. "ziran" at 70 is sent as 0.7.
        listener?.onFilterNameSelected(data.key)
        // 原图没有强度
        listener?.onFilterLevelSelected(if (position == 0) 0f else data.value / 100f)
    }
}
