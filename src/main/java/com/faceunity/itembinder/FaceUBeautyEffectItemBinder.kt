/*
 * Binds LiveBeautyEffect entries to rows of a MultiType RecyclerView list, showing an icon, a
 * selection marker and a loading or download state. The binder holds the shared Items list and
 * click listener and passes both into each ViewHolder it inflates. onBindViewHolder hands each
 * item to ViewHolder.bind, which stores it so the row's click handler can report that item with
 * its position. The row at adapter position 0 shows a fixed drawable instead of a loaded picture.
 */
package com.faceunity.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.R
import com.lormedex.feizao.imageloader.ImageLoader
import com.gj.basemodule.model.LiveBeautyEffect
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items

class FaceUBeautyEffectItemBinder(items: Items, listener: OnItemClickListener) : ItemViewBinder<LiveBeautyEffect, FaceUBeautyEffectItemBinder.ViewHolder>() {
    private val items: Items
    private val listener: OnItemClickListener

    fun getItems(): Items {
        return items
    }

    fun getListener(): OnItemClickListener {
        return listener
    }

    init {
        this.items = items
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_faceu_beauty_effect, parent, false)
        return ViewHolder(view, items, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveBeautyEffect) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, items: Items, listener: OnItemClickListener) : LayoutContainer, RecyclerView.ViewHolder(containerView) {

        /**
         * Set by bind and read by the click handler from init, so a tap reports the item most
         * recently bound to this recycled holder.
         */
        private lateinit var data: LiveBeautyEffect

        init {
            // adapterPosition is read at click time, so the reported position follows later list
            // changes.
            containerView.setOnClickListener { view ->
                listener.onItemClick(data, adapterPosition)
            }
        }

        fun bind(data: LiveBeautyEffect) {
            this.data = data
            // Position 0 gets the bundled icon_sticker_none drawable; every other row loads
            // data.pic through ImageLoader.
            if (adapterPosition == 0) {
                containerView.findViewById<ImageView>(R.id.ivFilterIcon).setImageResource(R.drawable.icon_sticker_none)
            } else {
                ImageLoader.getInstance().load(containerView.context, containerView.findViewById<ImageView>(R.id.ivFilterIcon), data.pic)
            }
            containerView.findViewById<View>(R.id.ivFilterChoose).visibility = if (data.isSelect) View.VISIBLE else View.GONE
            // While loading, the spinner shows and the download icon hides; otherwise the spinner
            // hides and ivBeautyLoad shows only when isExist is false.
            if (data.isLoading) {
                containerView.findViewById<ImageView>(R.id.ivBeautyLoad).visibility = View.GONE
                val animation = AnimationUtils.loadAnimation(containerView.context, R.anim.load_progress_animation)
                containerView.findViewById<ImageView>(R.id.ivBeautyLoading).setAnimation(animation)
                containerView.findViewById<ImageView>(R.id.ivBeautyLoading).visibility = View.VISIBLE
            } else {
                // Holders are reused, so a row that was loading must have its animation cleared
                // here or it keeps spinning.
                containerView.findViewById<ImageView>(R.id.ivBeautyLoading).clearAnimation()
                containerView.findViewById<ImageView>(R.id.ivBeautyLoading).visibility = View.GONE
                if (data.isExist) {
                    containerView.findViewById<ImageView>(R.id.ivBeautyLoad).visibility = View.GONE
                } else {
                    containerView.findViewById<ImageView>(R.id.ivBeautyLoad).visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Receives the tapped item and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(data: LiveBeautyEffect, position: Int)
    }
}
