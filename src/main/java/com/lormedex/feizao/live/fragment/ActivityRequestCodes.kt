/*
 * Request codes that tag camera and album results so onActivityResult can tell them apart.
 */
package com.lormedex.feizao.live.fragment

/**
 * 拍照和相册选择的请求码
 */

const val REQUEST_CAMERA = 0x200

const val REQUEST_ALBUM = 0x202
