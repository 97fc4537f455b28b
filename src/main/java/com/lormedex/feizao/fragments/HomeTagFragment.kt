/*
 * Shows a paged, pull-to-refresh list of anchors for one tag id. newInstance puts the tag id into
 * the arguments, initData reads it back and starts the first load, and the refresh and load-more
 * listeners call getData again. getData fetches one page, then either replaces or extends the
 * shared items list, pushes it to the adapter and advances pager. The loading pager status and the
 * refresh indicators are updated on both success and failure, and the subscription is disposed at
 * ON_DESTROY.
 */
package com.lormedex.feizao.fragments

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.feizao.R
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.decoration.SpacingItemDecoration
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.fragment_home_tag.view.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.CoreUtils

class HomeTagFragment : BaseFragment() {

    /**
     * Assigned only in initData, so any getData call before that throws on this lateinit read.
     */
    private lateinit var tagId: String

    /**
     * Page index used by the next load-more. A successful load sets it to the loaded page plus
     * one, so a refresh resets it to 1.
     */
    private var pager = 0
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Null until the first successful load. The error path treats null and empty alike.
     */
    private var items: Items? = null

    private var listener: GoHotClickListener? = null

    companion object {

        /**
         * The tag id travels in the arguments under EXTRA_TAG_ID, which is the key initData reads.
         */
        @JvmStatic fun newInstance(tagId: String): HomeTagFragment {
            val homeTagFragment = HomeTagFragment()

            val extras = Bundle()
            extras.putString(EXTRA_TAG_ID, tagId)
            homeTagFragment.arguments = extras

            return homeTagFragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_home_tag

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // Only AnchorBean is registered, so every item placed in the list must be an AnchorBean.
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity))
    }

    override fun initWidgets() {
        mRootView.recyclerView.adapter = adapter
        mRootView.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mRootView.recyclerView.addItemDecoration(SpacingItemDecoration(
                0,
                0,
                0,
                CoreUtils.dpToPx(10)))
    }

    override fun setEventsListeners() {
        mRootView.refreshLayout.setOnRefreshListener {
            getData(true)
        }
        mRootView.refreshLayout.setOnLoadMoreListener { getData(false) }
    }

    override fun initData(bundle: Bundle?) {
        // With no arguments, tagId stays unset and no first load happens.
        arguments?.let {
            tagId = it.getString(EXTRA_TAG_ID)

            getData(true)
        }
    }

    private fun getData(isRefresh: Boolean) {
        // For example, after a refresh pager is 1, so load-more requests page 1 and then sets
        // pager to 2.
        val page = if (isRefresh) 0 else pager

        AnchorApi.getInstance().fetchAnchorsByTagId(page, tagId, 0).doOnError { e: Throwable ->
            if (items != null) {
                if (items!!.isEmpty()) {
                    // 如果加载失败，则展示失败布局
                    mRootView.loadingPager.setStatus(2)
                }
            } else {
                // 如果加载失败，则展示失败布局
                mRootView.loadingPager.setStatus(2)
            }
            // Stops whichever indicator this request started.
            if (isRefresh) {
                mRootView.refreshLayout.finishRefresh()
            } else {
                mRootView.refreshLayout.finishLoadMore()
            }
        }.`as`<ObservableSubscribeProxy<List<AnchorBean>>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        // 下拉刷新直接覆盖列表，上滑加载时append内容
                        val itemList = if (isRefresh || pager == 0) {
                            Items()
                        } else {
                            // Copies the old rows so that items is replaced rather than mutated in
                            // place.
                            Items(items!!)
                        }

                        // 添加上新增的数据
                        itemList.addAll(t)

                        // 页数++
                        pager = page + 1

                        items = itemList
                        setItems(items!!)

                        if (isRefresh) {
                            // Only a refresh changes the loading pager on success: status 1 for an
                            // empty result, 3 otherwise.
                            mRootView.loadingPager.setStatus(if (items!!.size == 0) 1 else 3)
                            if (items!!.size == 0) {
                                // 如果没有数据
                                mRootView.tvGo2Hot.setOnClickListener {
                                    // 跳转到热门
                                    listener?.let {
                                        it.onGoHotClick()
                                    }
                                }
                            }

                            mRootView.refreshLayout.finishRefresh()
                        } else {
                            mRootView.refreshLayout.finishLoadMore(0)
                        }
                    }
                })
    }

    /**
     * Swaps the whole list and redraws every row without diffing.
     */
    private fun setItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()

        mRootView.recyclerView.scrollToPosition(0)
        // This fires the refresh listener, which reloads page 0.
        mRootView.refreshLayout.autoRefresh()
    }

    /**
     * Lets the host handle the empty-state button.
     */
    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }
}
