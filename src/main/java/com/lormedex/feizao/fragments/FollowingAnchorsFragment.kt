/*
 * Shows a paged list of anchors with pull-to-refresh and load-more, fetching pages through
 * AnchorApi on the IO scheduler and applying them on the main thread. A refresh always requests
 * page 0 and replaces the list, while load-more requests the stored pager and appends. After each
 * result, the loading pager's state and the refresh layout's finish calls are updated. Selecting
 * the tab or clicking it again scrolls to the top and starts an automatic refresh.
 */
package com.lormedex.feizao.fragments

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.RxSchedulers
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.decoration.SpacingItemDecoration
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_following_anchors.view.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.CoreUtils

class FollowingAnchorsFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_following_anchors

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Next page to request for load-more; it only becomes non-zero in onNext, at the same time
     * items is assigned.
     */
    private var pager: Int = 0
    /**
     * Last list handed to the adapter; stays null until the first successful load.
     */
    private var items: Items? = null

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity))
    }

    override fun initWidgets() {
        mRootView.recyclerView.adapter = adapter
        mRootView.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mRootView.recyclerView.addItemDecoration(SpacingItemDecoration(0, 0, 0, CoreUtils.dpToPx(10)))
    }

    override fun setEventsListeners() {
        mRootView.refreshLayout.setEnableRefresh(true)
        mRootView.refreshLayout.setOnRefreshListener { getFollowingAnchors(true) }
        mRootView.refreshLayout.setOnLoadMoreListener { getFollowingAnchors(false) }
    }

    override fun initData(bundle: Bundle?) {
        mRootView.loadingPager.setOnRetryListener { getFollowingAnchors(true) }
    }

    /**
     * An empty page left from an earlier refresh is reset to state 0 before the automatic refresh
     * runs.
     */
    override fun onTabSelected() {
        mRootView?.run {
            loadingPager?.run {
                // state 1 is the empty page set after a refresh without results
                if (currentState == 1) {
                    setState(0)
                }
            }
        }
        mRootView?.recyclerView?.scrollToPosition(0)
        mRootView?.refreshLayout?.autoRefresh()
    }

    private fun getFollowingAnchors(isRefresh: Boolean) {
        var finalIsRefresh = isRefresh
        // Example: with pager 2, a load-more asks for page 2 and a refresh asks for page 0.
        val page = if (finalIsRefresh) 0 else pager
        AnchorApi.getInstance().fetchAnchorsByStatus(page, null, 10, 0)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnError {
                    // The error state is only shown when nothing has been loaded, so a failed
                    // load-more keeps the rows already on screen.
                    if (items == null || items!!.isEmpty()) {
                        mRootView.loadingPager.setState(2)
                    }
                    when (finalIsRefresh) {
                        false ->
                            mRootView.refreshLayout.finishLoadMore()
                        true ->
                            mRootView.refreshLayout.finishRefresh()
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        // Appends only on load-more after a page has loaded; the non-zero pager
                        // guarantees items was set. A load-more with pager 0 starts a fresh list.
                        val newItems: Items = if (!finalIsRefresh && pager != 0) {
                            Items(items!!)
                        } else {
                            Items()
                        }
                        newItems.addAll(t)
                        // Based on the requested page, not the old pager, so a refresh resets
                        // paging. Example: page 0 leaves pager at 1.
                        pager = page + 1
                        items = newItems
                        submitItems(newItems)
                        when (finalIsRefresh) {
                            false -> mRootView.refreshLayout.finishLoadMore(0)
                            true -> {
                                // On an empty result, the empty page gets a click that forwards to
                                // the listener set through setGoHotClickListener.
                                mRootView.loadingPager.setState(if (newItems.size == 0) 1 else 3)
                                if (newItems.size == 0) {
                                    mRootView.tvGo2Hot.setOnClickListener {
                                        listener?.onGoHotClick()
                                    }
                                }
                                mRootView.refreshLayout.finishRefresh()
                            }
                        }
                    }
                })
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()
        mRootView.recyclerView.scrollToPosition(0)
        mRootView.refreshLayout.autoRefresh()
    }

    /**
     * Replaces the adapter's whole list and redraws every row.
     */
    private fun submitItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Stays null until the host sets it, and in that case the empty-page click does nothing.
     */
    private var listener : GoHotClickListener? = null
    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }
}
