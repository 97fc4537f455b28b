/*
 * Shows one image from the image_url extra list, chosen by init_show_position, with a
 * "position/total" label. Tapping the image finishes the activity.
 */
package com.lormedex.feizao.imagebrowser

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.imageloader.ImageLoader

/**
 * 查看大图：image_url 为图片地址列表，init_show_position 为先显示的一张，点击图片关闭
 */
class ImageBrowserActivity : BaseFragmentActivity() {

    companion object {
        /** 是否显示保存按钮 */
        const val EXTRA_SHOW_SAVE = "extra_show_save"
        /** 是否可以删除图片 */
        const val KEY_CAN_DELETE = "key_can_delete"
    }

    /**
     * Empty rather than null when the extra is missing.
     */
    private var urls: ArrayList<String> = ArrayList()
    private var position = 0

    override fun getLayoutRes(): Int = R.layout.activity_image_browser

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivImage).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        urls = intent.getStringArrayListExtra("image_url") ?: ArrayList()
        position = intent.getIntExtra("init_show_position", 0)
        // Out-of-range positions fall back to the first image; e.g. position 5 with 3 urls shows
        // 1/3.
        if (position < 0 || position >= urls.size) {
            position = 0
        }
        // With no urls nothing is loaded and the label keeps its layout text.
        if (urls.isNotEmpty()) {
            ImageLoader.getInstance().load(this, findViewById(R.id.ivImage), urls[position])
            findViewById<TextView>(R.id.tvIndex).text = "${position + 1}/${urls.size}"
        }
    }
}
