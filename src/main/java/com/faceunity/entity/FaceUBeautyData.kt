/*
 * One adjustable beauty or filter option with its value range. isOpen and isSelected are mutable
 * panel state.
 */
package com.faceunity.entity

/**
 * 美肤、美型、滤镜的一项：图标、名称、强度范围与当前值
 * key 是美肤/美型的参数名，或滤镜名
 */
class FaceUBeautyData(
    val key: String,
    val iconRes: Int,
    val nameRes: Int,
    val min: Float = 0f,
    val max: Float = 100f,
    var value: Float = 0f,
    val isSwitchable: Boolean = false
) {
    var isOpen: Boolean = false
    var isSelected: Boolean = false
}
