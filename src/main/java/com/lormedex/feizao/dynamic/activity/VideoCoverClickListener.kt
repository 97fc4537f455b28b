package com.lormedex.feizao.dynamic.activity

import android.content.Intent
import android.view.View
import com.yanzhenjie.album.util.AlbumUtils
import java.io.File

/**
 * 发布页点视频封面：用系统播放器预览要发布的视频
 */
class VideoCoverClickListener(private val videoPath: String) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(AlbumUtils.getUri(v.context, File(videoPath)), "video/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (intent.resolveActivity(v.context.packageManager) != null) {
            v.context.startActivity(intent)
        }
    }
}
