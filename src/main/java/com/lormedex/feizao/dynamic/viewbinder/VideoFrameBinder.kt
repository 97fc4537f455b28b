/*
 * Shows each extracted video frame in a fixed-width ImageView, so the strip's length in pixels is
 * the frame count times frameWidth.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.dynamic.model.VideoFrameModel
import me.drakeet.multitype.ItemViewBinder

/**
 * 选视频页的帧缩略图条，每帧宽 frameWidth
 */
class VideoFrameBinder(private val frameWidth: Int) : ItemViewBinder<VideoFrameModel, VideoFrameBinder.FrameHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FrameHolder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Width is fixed at frameWidth and height fills the parent; CENTER_CROP fills that box
        // without stretching and crops whatever overflows.
        image.layoutParams = RecyclerView.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        return FrameHolder(image)
    }

    override fun onBindViewHolder(holder: FrameHolder, item: VideoFrameModel) {
        holder.image.setImageBitmap(item.bitmap)
    }

    class FrameHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
