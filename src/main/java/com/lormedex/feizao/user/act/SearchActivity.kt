/*
 * Searches anchors by keyword and lists the results with a MultiTypeAdapter whose ModeratorBean
 * rows are drawn by SearchViewBinder. A tap on tvSearch trims the keyword and either shows a
 * prompt or sends one request. Each response replaces the whole list and toggles tvEmpty. The
 * subscription is disposed when the activity is destroyed.
 */
package com.lormedex.feizao.user.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.user.itembinder.SearchViewBinder
import com.lormedex.feizao.user.model.ModeratorBean
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.activity_search.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.ToastUtils

/**
 * 搜索主播
 */
class SearchActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutRes(): Int = R.layout.activity_search

    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        // Only ModeratorBean items are registered, so the items set below must all be of that
        // type.
        adapter.register(ModeratorBean::class.java, SearchViewBinder(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {
        ivBack.setOnClickListener { finish() }
        tvSearch.setOnClickListener { search(etKeyword.text.toString().trim()) }
    }

    private fun search(keyword: String) {
        // The caller trims the text first, so an entry of only spaces also shows the prompt and
        // sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(getString(R.string.search_input_keyword))
            return
        }
        // Each tap sends its own request; AutoDispose ends every subscription at ON_DESTROY so no
        // result reaches a destroyed activity.
        AnchorApi.getInstance().searchAnchors(keyword, 0)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<ModeratorBean>>() {
                    override fun onNext(t: List<ModeratorBean>) {
                        // The items are replaced by the whole result, so an empty response clears
                        // earlier results and shows tvEmpty.
                        adapter.items = Items(t)
                        adapter.notifyDataSetChanged()
                        tvEmpty.visibility = if (t.isEmpty()) View.VISIBLE else View.GONE
                    }
                })
    }
}
