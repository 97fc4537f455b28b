/*
 * Shows each blocked Person as a row with a button that takes them off the block list.
 * onBindViewHolder fills the avatar, level badge, nickname and gender icon, then stores the person
 * and this binder's adapter on the holder. The remove button's listener reads those two lateinit
 * fields, so a tap before the first bind would fail. A tap opens a confirmation sheet, calls
 * RongIM's removeFromBlacklist, and the row is dropped from the adapter only if that call
 * succeeds.
 */
package com.lormedex.feizao.user.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.social.model.http.Person
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.lormedex.feizao.ui.widget.CornerImageView
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.CoreUtils

/**
 * 黑名单 ItemViewBinder
 */
class BlackListViewBinder(val context: Context) : ItemViewBinder<Person, BlackListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_black_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: Person) {
        // The same default drawable is passed twice, once for the loading state and once for a
        // failed load.
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri(user.moderatorLevel, user.level, false))
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = user.nickname

        val ivGender = holder.itemView.findViewById<ImageView>(R.id.ivGender)
        // Only the exact string "1" shows the male icon; any other value, including null, shows
        // the female icon.
        ivGender.setImageResource(if ("1" == user.sex) R.drawable.icon_my_info_man else R.drawable.icon_my_info_feman)

        // Holders are recycled, so these fields are reassigned on every bind to make a later tap
        // act on the person now shown.
        holder.user = user
        holder.adapter = adapter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var user: Person
        lateinit var adapter: MultiTypeAdapter

        init {
            // Rapid repeated taps are ignored, so one tap opens only one dialog.
            itemView.findViewById<ImageView>(R.id.btnRemove).setOnClickListener { if (!Utils.isFastDoubleClick()) remove(user) }
        }

        private fun remove(user: Person) {
            ActionSheetDialog(itemView.context).builder()
                .setTitle(CoreUtils.getString(R.string.person_close_black_title))
                    .setCancelable(false).setCanceledOnTouchOutside(true)
                    .addSheetItem(CoreUtils.getString(R.string.person_sure), ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            // 从黑名单中移出
                            RongIM.getInstance().removeFromBlacklist(user.id, object : RongIMClient.OperationCallback() {
                                override fun onSuccess() {
                                    // 移出黑名单成功
                                    CoreUtils.showToast(R.string.person_remove_black_success)
                                    // 移除数据、然后更新
                                    val index = adapter.items.indexOf(user)
                                    if (index >= 0) {
                                        adapter.items.removeAt(index)
                                        adapter.notifyItemRemoved(index)
                                    }
                                }

                                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                    // On failure the row stays in the list.
                                    CoreUtils.showToast(R.string.person_remove_black_fail)
                                }
                            })

                        }
                    })
                    .show()
        }
    }
}
