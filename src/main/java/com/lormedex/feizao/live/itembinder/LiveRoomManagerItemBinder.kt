/*
 * Shows a live room's managers as list rows, each with an avatar, a level badge and a nickname,
 * and lets the host remove a manager from the row's cancel icon. onBindViewHolder stores the row's
 * RoomManager in the holder. The cancel click listener, set once when the holder is created, reads
 * that stored user. It logs an analytics event and sends unsetAdmin for that uid. Only after the
 * request succeeds does it hand the row position to OnRemoveRoomManagerListener.
 */
package com.lormedex.feizao.live.itembinder

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.RoomManager
import com.lormedex.feizao.ui.widget.CornerImageView
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.CoreUtils
import tv.zenlemex.core.network.response.Result

/**
 * The activity is used both for image loading and as the lifecycle that bounds each unset-admin
 * request; the same listener is given to every holder.
 */
class LiveRoomManagerItemBinder(val context: BaseFragmentActivity, val listener: OnRemoveRoomManagerListener) : ItemViewBinder<RoomManager, LiveRoomManagerItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: RoomManager) {
        //用户头像
        ImageLoader.getInstance().load(context, holder.itemView.findViewById<CornerImageView>(R.id.ivManagerAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        //显示用户等级
        ImageLoader.getInstance().load(context, holder.itemView.findViewById<ImageView>(R.id.ivManagerLevel), Utils.getLevelImageResourceUri("userlevel_", data.level.toString()))
        //显示用户昵称
        holder.itemView.findViewById<TextView>(R.id.tvManagerNickname).text = data.nickname
        //拿到取消管理员的用户ID
        holder.user = data
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        var view = inflater.inflate(R.layout.item_live_room_manager, parent, false)
        return ViewHolder(view, context, listener)
    }

    /**
     * Holders are reused, so the click listener from init serves every item this holder is later
     * bound to, always acting on the latest user.
     */
    class ViewHolder(itemView: View, val context: BaseFragmentActivity, val listener: OnRemoveRoomManagerListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * A click before the first bind would throw UninitializedPropertyAccessException.
         */
        lateinit var user: RoomManager

        init {
            //取消管理员
            itemView.findViewById<ImageView>(R.id.ivCancelManager).setOnClickListener {
                MobclickAgent.onEvent(CoreUtils.getContext(), "cancelManagerByBroadcaster")
                removeRoomManager(user.uid)
            }
        }

        /**
         * 移除管理员
         */
        private fun removeRoomManager(uid: String?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no current
            // adapter position, and that value is passed on as it is.
            val position = adapterPosition
            // The subscription is disposed when the activity reaches ON_DESTROY, so no callback
            // reaches a destroyed screen.
            LiveRoomApi.getInstance().unsetAdmin(uid)
                    .`as`(AutoDispose.autoDisposable<Result>(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<Result>() {
                        // The listener is called only from here, so a failed request reports no
                        // removal.
                        override fun onSuccess(networkResult: Result) {
                            // Position is read when clicked, not when the reply arrives.
                            listener.onRemoved(position)
                        }
                    })

        }
    }
}
