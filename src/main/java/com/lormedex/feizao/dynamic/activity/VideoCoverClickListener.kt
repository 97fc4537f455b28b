package com.lormedex.feizao.dynamic.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import java.io.File

/**
 * 发布页点视频封面：用系统播放器预览要发布的视频
 */
class VideoCoverClickListener(private val videoPath: String) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.fromFile(File(videoPath)), "video/*")
        }
        // resolveActivity is null when no app matches, so startActivity cannot throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(v.context.packageManager) != null) {
            v.context.startActivity(intent)
        }
    }
}
