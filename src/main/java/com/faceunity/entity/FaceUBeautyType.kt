/*
 * Four constants, one per beauty panel category, with ordinals 0 to 3.
 */
package com.faceunity.entity

/**
 * 美颜面板的分类：美肤、美型、滤镜、贴纸
 */
enum class FaceUBeautyType {
    SCREEN_BEAUTY, FACE_SHAPE, FILTER, TIE_ZHI
}
