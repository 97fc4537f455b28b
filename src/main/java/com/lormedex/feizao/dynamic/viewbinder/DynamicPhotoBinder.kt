/*
 * Binds AlbumBean entries into a photo picker grid. An entry with a path shows its image and a
 * delete button. An entry with a null path shows only an add tile. Clicks go to
 * OnItemClickListener with the holder's adapter position, so the host owns the list and decides
 * what add, delete and photo taps do.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.model.AlbumBean
import com.lormedex.feizao.imageloader.ImageLoader
import com.kuaikanhaozb.tv.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_photo.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class DynamicPhotoBinder(listener: OnItemClickListener) :
    ItemViewBinder<AlbumBean, DynamicPhotoBinder.ViewHolder>() {
    private var mOnItemClickListener: OnItemClickListener = listener

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, albumBean: AlbumBean) {
        // A null path is the marker for the add tile.
        if (albumBean.path != null) {
            viewHolder.itemView.ivPhoto.visibility = View.VISIBLE
            viewHolder.itemView.ivPhotoAdd.visibility = View.GONE
            viewHolder.itemView.btnPhotoDelete.visibility = View.VISIBLE
            // The image is loaded with the application-level context from ToastUtils instead of
            // the view's own context.
            ImageLoader.getInstance().displayImage(
                ToastUtils.getContext(),
                viewHolder.itemView.ivPhoto,
                albumBean.path,
                10
            )
        } else {
            viewHolder.itemView.ivPhoto.visibility = View.GONE
            viewHolder.itemView.ivPhotoAdd.visibility = View.VISIBLE
            viewHolder.itemView.btnPhotoDelete.visibility = View.GONE
            // This listener is set only in the add branch. On a recycled photo holder it can
            // remain, but ivPhotoAdd is hidden there.
            viewHolder.itemView.ivPhotoAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnItemClickListener?.onAddClick()
                }
            })
        }
        // Delete and photo listeners are set on every bind. The position is read at click time, so
        // it reflects where the holder is now rather than where it was bound.
        viewHolder.itemView.btnPhotoDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnItemClickListener?.onDeleteClick(getPosition(viewHolder))
            }
        })
        viewHolder.itemView.ivPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnItemClickListener?.onPhotoClick(getPosition(viewHolder))
            }
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_dynamic_photo, parent, false))
    }

    interface OnItemClickListener {
        fun onAddClick()
        fun onDeleteClick(position: Int)
        fun onPhotoClick(position: Int)
    }
}
