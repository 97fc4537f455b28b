/*
 * Shows a user's list of people, one nickname per row, loaded once from the network for the
 * USER_ID extra. A subclass changes which list is shown by overriding titleRes and loadUsers; the
 * adapter, the empty hint and the loading flow are shared. Loaded people are kept in users, which
 * the adapter reads by index. The request is tied to the activity's lifecycle, so its result is
 * dropped once the activity is destroyed.
 */
package com.lormedex.feizao.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.social.model.http.Person
import com.lormedex.feizao.user.api.UserApi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_user_list.*

/**
 * 粉丝列表；关注列表 FollowingActivity 只换标题与请求
 */
open class FollowersActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, userId: String?, isSelf: Boolean, requestCode: Int) {
            val intent = Intent(activity, FollowersActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("IS_SELF", isSelf)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val users = ArrayList<Person>()

    protected open val titleRes: Int = R.string.user_fans_title

    // FollowingActivity overrides this to fetch the people a user follows; onSuccess below expects
    // the full list in one emission.
    protected open fun loadUsers(userId: String): Observable<List<Person>> = UserApi.getInstance().getFans(userId)

    override fun getLayoutRes(): Int = R.layout.activity_user_list

    override fun initWidgets() {
        tvTitle.setText(titleRes)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = UserAdapter()
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a USER_ID extra nothing is requested, the list stays empty and tvEmpty keeps the
        // visibility set in the layout.
        val userId = intent.getStringExtra("USER_ID") ?: return
        loadUsers(userId)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<List<Person>>() {
                    override fun onSuccess(result: List<Person>) {
                        // The list is replaced, not appended, so a repeated load does not show
                        // duplicates.
                        users.clear()
                        users.addAll(result)
                        recyclerView.adapter?.notifyDataSetChanged()
                        tvEmpty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                    }
                })
    }

    private inner class UserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_user_list, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = users[position].nickname
        }

        override fun getItemCount(): Int = users.size
    }
}
