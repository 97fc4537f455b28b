/*
 * Builds the picture URL list for a dynamic and the start index of the tapped picture, then hands
 * both to a preview function the caller supplies.
 */
package com.lormedex.feizao.dynamic

import android.text.TextUtils
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean

/**
 * 动态配图的预览
 */
object DynamicImageHelper {

    object Launcher {
        /**
         * 把动态的全部配图（原图优先，没有则用缩略图）与所点图片的位置交给 preview
         */
        fun launch(item: DynamicBean?, imgBean: DynamicImageBean?, preview: (List<String>, Int) -> Unit) {
            val pics = item?.pics ?: return
            val urls = ArrayList<String>()
            var position = 0
            pics.forEach { pic ->
                val url = if (TextUtils.isEmpty(pic.imgUrl)) pic.thumbUrl else pic.imgUrl
                // Pictures with no URL are skipped, and position comes from urls.size, so for pics
                // [a, no-url, c] tapping c opens at index 1. Matching is by reference, and if
                // nothing matches the index stays 0.
                if (!TextUtils.isEmpty(url)) {
                    if (pic === imgBean) {
                        position = urls.size
                    }
                    urls.add(url)
                }
            }
            if (urls.isNotEmpty()) {
                preview(urls, position)
            }
        }
    }
}
