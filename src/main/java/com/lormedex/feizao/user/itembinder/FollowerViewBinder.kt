/*
 * Fills a follower list row from a user record: nickname, bio, avatar, verified badge, and a
 * follow button whose background shows whether the user is already followed. Each bind stores the
 * user and the binder's adapter on the holder, and the holder's click listeners, set once at
 * creation, read those fields. Tapping the button calls the follow or unfollow API based on the
 * current flag. On success the flag is flipped and the row is re-bound through notifyItemChanged.
 * Tapping the row opens a live room for that user.
 */
package com.lormedex.feizao.user.itembinder

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.ui.widget.CornerImageView
import com.lormedex.feizao.user.api.UserApi
import com.lormedex.feizao.user.model.UserBean
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.CoreUtils

/**
 * The activity goes to every holder and serves as the image loader context and as the lifecycle
 * scope for API subscriptions.
 */
class FollowerViewBinder(private val context: BaseFragmentActivity) : ItemViewBinder<UserBean, FollowerViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, context)
    }

    /**
     * Runs on every bind, including the one triggered by notifyItemChanged after a follow change,
     * so the button background is recomputed from isAttention each time.
     */
    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = user.nickname
        holder.itemView.findViewById<TextView>(R.id.tvBio).text = user.signature
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), user.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
        holder.itemView.findViewById<ImageView>(R.id.btnFollow)
                .setBackgroundDrawable(if (user.isAttention) CoreUtils.getResources().getDrawable(R.drawable.btn_focused_selector)
                else CoreUtils.getResources().getDrawable(R.drawable.btn_focus_selector))

        holder.itemView.findViewById<ImageView>(R.id.ivPlusV).visibility = if (user.verified) View.VISIBLE else View.GONE

        // The click listeners read these lateinit fields, so a click on a holder that was never
        // bound would throw UninitializedPropertyAccessException.
        holder.user = user
        holder.adapter = adapter
    }

    class ViewHolder(itemView: View, val context: BaseFragmentActivity) : RecyclerView.ViewHolder(itemView) {

        lateinit var user: UserBean
        lateinit var adapter: MultiTypeAdapter

        /**
         * Listeners are registered once per holder rather than per bind, so they act on whichever
         * user was bound most recently.
         */
        init {
            itemView.findViewById<ImageView>(R.id.btnFollow).setOnClickListener {
                // Clicks for which Utils.isFastDoubleClick returns true are ignored.
                if (!Utils.isFastDoubleClick()) {
                    if (user.isAttention) {
                        unfollow(user, adapterPosition, itemView.findViewById(R.id.btnFollow))
                    } else {
                        follow(user, adapterPosition, itemView.findViewById(R.id.btnFollow))
                    }
                }
            }

            itemView.setOnClickListener {
                if (!Utils.isFastDoubleClick()) {
                    // Passes REQUEST_CODE_FLUSH_ACTIVITY as the request code for the launch.
                    LiveRoomLauncher.launch(itemView.context, user.id, BaseFragmentActivity.REQUEST_CODE_FLUSH_ACTIVITY)
                }
            }
        }

        private fun follow(user: UserBean, position: Int, btnFollow: ImageView) {
            // The button stays disabled while the request is pending, which blocks a duplicate
            // follow; the Action and the error Consumer below both turn it back on.
            btnFollow.isEnabled = false
            UserApi.getInstance().followUser(user.id)
                    .d(Action { btnFollow.isEnabled = true })
                    .f(Consumer<Throwable> {
                        btnFollow.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<BaseResponse>() {
                        override fun onSuccess(t: BaseResponse) {
                            CoreUtils.showToast(R.string.person_focus_success)
                            // Updates the shared UserBean in place, then re-binds the row at the
                            // position captured at click time, which swaps the button background.
                            user.isAttention = true
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        private fun unfollow(user: UserBean, position: Int, btnFollow: ImageView) {
            // Mirrors follow, with the unfollow call, its own toast and the flag set to false.
            btnFollow.isEnabled = false
            UserApi.getInstance().unfollowUser(user.id)
                    .d(Action { btnFollow.isEnabled = true })
                    .f(Consumer<Throwable> {
                        btnFollow.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<BaseResponse>() {
                        override fun onSuccess(t: BaseResponse) {
                            CoreUtils.showToast(R.string.person_remove_focus_success)
                            user.isAttention = false
                            adapter.notifyItemChanged(position)
                        }
                    })
        }
    }
}
