/*
 * Shows newest anchors in a three-column grid that reloads on pull-to-refresh and pages on
 * load-more. initMembers must run before initWidgets, because initWidgets attaches the adapter.
 * Refresh, load-more and the loading layout's retry all go through getNewestAnchorList, which
 * fetches one page from AnchorApi. It merges that page into the shared items list, pushes the list
 * to the adapter and advances pager.
 */
package com.lormedex.feizao.home.fragment

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View

import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.common.RxSchedulers
import com.lormedex.feizao.home.itembinder.HomeNewViewBinder
import com.lormedex.feizao.home.itembinder.TitleItemBinder
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.SuperLoadingLayout
import com.lormedex.feizao.ui.widget.decoration.BannerGridDecoration
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_home_new.*
import kotlinx.android.synthetic.main.fragment_home_new.view.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.CoreUtils

/**
 * 首页--最新
 */
class HomeNewFragment : BaseFragment() {

    /**
     * String entries are drawn as title rows and AnchorBean entries as anchor cells.
     */
    private lateinit var adapter: MultiTypeAdapter
    private var items: Items? = null
    /**
     * The page index the next load-more asks for; each successful response sets it to one past the
     * page it received.
     */
    private var pager: Int = 0
    private var listener: GoHotClickListener? = null

    companion object {

        @JvmStatic
        fun getInstance() :HomeNewFragment {
            return HomeNewFragment()
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_home_new
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(String::class.java, TitleItemBinder())
        adapter.register(AnchorBean::class.java, HomeNewViewBinder(mActivity))
    }

    override fun initWidgets() {
        val manager = GridLayoutManager(mActivity, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 spans all three columns, which fits the title string that a non-empty
                // refresh places first.
                return if (position == 0) 3 else 1
            }
        }
        mRootView.recyclerView.adapter = adapter
        mRootView.recyclerView.layoutManager = manager
        mRootView.recyclerView.addItemDecoration(BannerGridDecoration(3, CoreUtils.dpToPx(7), true))
    }

    override fun setEventsListeners() {
        mRootView.refreshLayout.setEnableRefresh(true)
        // Refresh always restarts at page 0, while load-more continues from pager.
        mRootView.refreshLayout.setOnRefreshListener {
            getNewestAnchorList(true)
        }
        mRootView.refreshLayout.setOnLoadMoreListener {
            getNewestAnchorList(false)
        }
    }

    override fun initData(bundle: Bundle?) {
        mRootView.loadingPager.retryListener = object : SuperLoadingLayout.LoadingRetryListener {
            override fun onRetry() {
                // Retrying from the loading layout reloads from the first page.
                getNewestAnchorList(true)
            }
        }
    }

    private fun getNewestAnchorList(isRefresh: Boolean) {
        // For example, after pages 0 and 1 have loaded, pager is 2, so load-more requests page 2.
        val page = if (isRefresh) 0 else pager
        AnchorApi.getInstance().fetchAnchorsByStatus(page, null, 0, 0)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnError(Consumer<Throwable> {
                    // The error state appears only when nothing is on screen; an already shown
                    // list stays visible after a failed request.
                    if (items != null) {
                        if (items!!.isEmpty()) {
                            mRootView.loadingPager.setState(2)
                        }
                    } else {
                        mRootView.loadingPager.setState(2)
                    }
                    // The matching refresh or load-more indicator is closed on failure as well, so
                    // it does not keep spinning.
                    if (isRefresh) {
                        mRootView.refreshLayout.finishRefresh()
                    } else {
                        mRootView.refreshLayout.finishLoadMore()
                    }
                })
                .`as`(AutoDispose.autoDisposable<List<AnchorBean>>(AndroidLifecycleScopeProvider.from(this@HomeNewFragment, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        val items: Items
                        // A refresh, or a first page arriving through load-more, starts a new
                        // list. Otherwise the existing list is copied, which is non-null because
                        // pager only leaves 0 after a response has stored items.
                        if (isRefresh || pager == 0) {
                            items = Items()
                        } else {
                            items = Items(this@HomeNewFragment.items!!)
                        }

                        // The title row is added only when a refresh returns at least one anchor.
                        if (isRefresh && t.isNotEmpty()) {
                            items.add(CoreUtils.getString(R.string.live_new_anchor))
                        }
                        // pager comes from the requested page rather than being incremented, so a
                        // repeated request for the same page leaves it unchanged.
                        pager = page + 1
                        items.addAll(t)
                        this@HomeNewFragment.items = items

                        setItems(this@HomeNewFragment.items!!)
                        if (isRefresh) {
                            // An empty refresh selects state 1, and any other refresh selects
                            // state 3.
                            mRootView.loadingPager.state = if (this@HomeNewFragment.items!!.size == 0) 1 else 3
                            if (this@HomeNewFragment.items!!.size == 0) {
                                // A tap on tvGo2Hot is forwarded to the listener from
                                // setGoHotClickListener and does nothing if none has been set.
                                mRootView.tvGo2Hot.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(view: View) {
                                        listener?.run {
                                            this.onGoHotClick()
                                        }
                                    }
                                })
                            }
                            mRootView.refreshLayout.finishRefresh()
                        } else {
                            mRootView.refreshLayout.finishLoadMore(0)
                        }

                    }
                })

    }

    private fun setItems(items: Items) {
        // The whole list is replaced and redrawn in one step, with no per-item change
        // notifications.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun setGoHotClickListener(listener: GoHotClickListener){
        this.listener = listener
    }

    override fun onTabClickAgain() {
        // A second tap on the tab scrolls to the top and triggers the refresh listener, which
        // reloads page 0.
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }
}
