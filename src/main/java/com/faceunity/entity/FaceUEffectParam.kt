package com.faceunity.entity

/**
 * 贴纸参数：bundle 名、是否需要下载、贴纸名、类型、是否已存在、附加值
 */
data class FaceUEffectParam(
    val bundleName: String,
    val needDownload: Int,
    val name: String,
    val type: Int,
    val exist: Int,
    val extra: Int
)
