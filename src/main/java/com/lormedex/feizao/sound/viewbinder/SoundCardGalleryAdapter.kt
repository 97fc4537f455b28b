/*
 * Shows the card's gallery photos through ImageLoader and reports taps through the AdapterView
 * click callback.
 */
package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.sound.model.SoundCardInfo

/**
 * 声音名片的相册，横向排列，点击查看大图
 */
class SoundCardGalleryAdapter(private val context: Context) : RecyclerView.Adapter<SoundCardGalleryAdapter.ViewHolder>() {

    private val data = ArrayList<SoundCardInfo.GalleryBean>()
    private var listener: AdapterView.OnItemClickListener? = null

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        this.listener = listener
    }

    /**
     * A null list clears the gallery.
     */
    fun setData(list: List<SoundCardInfo.GalleryBean>?) {
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sound_card_gallery, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.getInstance().load(context, holder.ivPhoto, data[position].url)
        // The OnItemClickListener is reused with a null AdapterView, so the listener can rely only
        // on the view and position arguments. itemId is RecyclerView's NO_ID unless stable ids are
        // enabled, and the position is read at tap time.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(null, it, holder.adapterPosition, holder.itemId)
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivPhoto)
    }
}
