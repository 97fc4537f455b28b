/*
 * Reuses the followers screen for the people a user follows, changing only the title, the request
 * and the launched class.
 */
package com.lormedex.feizao.user.act

import android.app.Activity
import android.content.Intent

import com.lormedex.feizao.R
import com.lormedex.feizao.social.model.http.Person
import com.lormedex.feizao.user.api.UserApi

import io.reactivex.Observable

/**
 * 关注列表
 */
class FollowingActivity : FollowersActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, userId: String?, isSelf: Boolean, requestCode: Int) {
            // The class is named explicitly, since the inherited start would open
            // FollowersActivity.
            val intent = Intent(activity, FollowingActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("IS_SELF", isSelf)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override val titleRes: Int = R.string.user_attentions_title

    override fun loadUsers(userId: String): Observable<List<Person>> = UserApi.getInstance().getAttentions(userId)
}
