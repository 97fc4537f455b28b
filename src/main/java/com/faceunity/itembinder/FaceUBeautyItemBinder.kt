/*
 * Binds FaceUBeautyData rows for a MultiType list and handles their clicks as single selection. A
 * click first clears isSelected on every entry in the shared items list, then marks the clicked
 * entry selected and reports it to OnItemClickListener with its adapter position. Switchable
 * entries also flip isOpen on each click, and that state drives the icon's selected look. Repeat
 * clicks on an already selected entry that is not switchable are ignored. bind copies the entry's
 * icon, name and flags into the row views.
 */
package com.faceunity.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.R
import com.faceunity.entity.FaceUBeautyData
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import tv.zenlemex.core.util.ToastUtils

/**
 * Each holder gets the same items list, so a click in any row can clear the selection of every
 * other entry.
 */
class FaceUBeautyItemBinder(
    val items: Items,
    val listener: OnItemClickListener
) : ItemViewBinder<FaceUBeautyData, FaceUBeautyItemBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_faceu_beauty, parent, false), items, listener)

    override fun onBindViewHolder(holder: ViewHolder, item: FaceUBeautyData) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, items: Items, listener: OnItemClickListener) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind, which runs before the row is shown and so before its click listener can
         * fire.
         */
        private lateinit var data: FaceUBeautyData

        init {
            itemView.setOnClickListener {
                // A switchable entry toggles isOpen on every click, even when it is already
                // selected, and its icon is updated at once.
                if (data.isSwitchable) {
                    cancelSelected(items)
                    data.isOpen = !data.isOpen
                    val ivFilterIcon = itemView.findViewById<ImageView>(R.id.ivFilterIcon)
                    ivFilterIcon.isSelected = data.isOpen
                    data.isSelected = true
                    listener.onItemClick(data, adapterPosition)
                } else {
                    if (data.isSelected) {
                        // 已选中状态，即不会重复点击， 直接返回
                        return@setOnClickListener
                    } else {
                        // Clearing all entries first and then setting this one leaves exactly one
                        // selected entry in items.
                        cancelSelected(items)
                        data.isSelected = true
                        listener.onItemClick(data, adapterPosition)
                    }
                }
            }
        }

        private fun cancelSelected(items: Items) {
            for (item in items) {
                // Every element of items must be a FaceUBeautyData, or this cast throws
                // ClassCastException.
                val temp = item as FaceUBeautyData
                if (temp.isSelected) {
                    temp.isSelected = false
                }
            }
        }

        fun bind(data: FaceUBeautyData) {
            this.data = data

            itemView.findViewById<ImageView>(R.id.ivFilterIcon).setBackgroundDrawable(
                ToastUtils.getResources().getDrawable(data.iconRes)
            )

            // The icon's selected state shows isOpen, not isSelected, for switchable items and is
            // cleared for other items.
            if (data.isSwitchable) {
                val ivFilterIcon = itemView.findViewById<ImageView>(R.id.ivFilterIcon)
                ivFilterIcon.isSelected = data.isOpen
            } else {
                itemView.findViewById<ImageView>(R.id.ivFilterIcon).isSelected = false
            }

            // The name and the ivFilterChoose marker both show isSelected, so they follow the
            // single-selection rule kept by the click handler.
            itemView.findViewById<TextView>(R.id.tvFilterName).apply {
                text = ToastUtils.getString(data.nameRes)
                isSelected = data.isSelected
            }
            itemView.findViewById<View>(R.id.ivFilterChoose).isSelected = data.isSelected
        }
    }

    interface OnItemClickListener {
        fun onItemClick(data: FaceUBeautyData, position: Int)
    }
}
