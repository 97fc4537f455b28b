/*
 * Shows one ranking list for a live room in a RecyclerView, either the fans rank or a room rank,
 * depending on rankType. initData reads the room id and rank type from the bundle and registers
 * three binders for LiveRoomRankBean, letting the matching type selector pick one for each row by
 * its position. Pull-to-refresh, load-more and the loading pager's retry all go through reload,
 * which resets the page on refresh and calls the fans or room request. Both requests end in
 * updateItems, which replaces or extends the shown rows, advances page, and updates the adapter
 * and loading state. Fans mode turns off load-more and also fills the bottom bar with the user's
 * rank and medal count.
 */
package com.lormedex.feizao.live.ui

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.PrefKeys
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.itembinder.LiveFansNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNormalItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder
import com.lormedex.feizao.live.model.LiveFansRankBean
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.ui.widget.SuperLoadingLayout
import com.lonzh.lib.network.ApiObserver
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_live_rank.view.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.CoreUtils

class LiveRankFragment : BaseFragment() {
    /**
     * roomId and rankType are passed unchanged to both API calls; a rankType of "fans" selects the
     * fans path everywhere in this class.
     */
    private var roomId: String? = null
    private var rankType: String? = null
    /**
     * Next page to request: reset to 0 on refresh and raised by one after each successful
     * response, so after the first refresh succeeds it is 1 and the next load-more asks for page
     * 1.
     */
    private var page: Int = 0

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Rows currently shown; null until the first success, which the error handlers treat the same
     * as an empty list.
     */
    private var items: Items? = null

    override fun getLayoutRes(): Int = R.layout.fragment_live_rank

    override fun initMembers() {
        adapter = MultiTypeAdapter()
    }

    override fun initWidgets() {
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            roomId = bundle.getString(BundleKeys.roomId)
            rankType = bundle.getString(BundleKeys.rankType)
            // Load-more is on for every type except "fans", so the fans list shows a single page.
            // When bundle is null this is skipped and rankType stays null, which falls into the
            // room-rank branch below.
            mRootView.refreshLayout.setEnableLoadMore("fans" != rankType)
        }

        if (rankType == "fans") {
            // All three binders are registered for the one bean class; the ClassLinker then picks
            // one per row from its position, so the first three rows get their own layouts.
            adapter.register(LiveRoomRankBean::class.java)
                    .to(*arrayOf(LiveFansNo1ItemBinder(mActivity), LiveFansNo23ItemBinder(mActivity), LiveFansNormalItemBinder(mActivity)))
                    .withClassLinker(FansRankTypeSelector)
        } else {
            adapter.register(LiveRoomRankBean::class.java)
                    .to(*arrayOf(LiveRankNo1ItemBinder(mActivity), LiveRankNo23ItemBinder(mActivity), LiveRankNormalItemBinder(mActivity)))
                    .withClassLinker(RoomRankTypeSelector)
        }

        mRootView.recyclerView.adapter = adapter
        mRootView.recyclerView.layoutManager = LinearLayoutManager(mActivity)

        // Retry from the loading pager runs a full refresh from page 0.
        mRootView.loadingPager.setOnRetryListener(object : SuperLoadingLayout.LoadingRetryListener {
            override fun onRetry() {
                reload(true)
            }
        })
    }

    override fun setEventsListeners() {
        // 粉丝等级问号
        mRootView.tvFansQus.setOnClickListener {
            // Opens whatever URL is stored in preferences under FANS_QUESTION_URL.
            val url = PrefKeys.getString(PrefKeys.FANS_QUESTION_URL)
            UrlActivity.start(mActivity, url)
        }
        mRootView.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                reload(true)
            }
        })
        mRootView.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                reload(false)
            }
        })
    }

    private fun reload(refresh: Boolean) {
        // Only a refresh resets the page; load-more keeps the page left by the last success.
        if (refresh) {
            page = 0
        }
        if (rankType == "fans") {
            requestFansRank(refresh)
        } else {
            requestRoomRank(refresh)
        }
    }

    private fun requestFansRank(refresh: Boolean) {
        // The subscription is bound to ON_DESTROY through AutoDispose, so it is disposed when the
        // fragment is destroyed.
        LiveRoomApi.getInstance()
                .getFansRank(roomId, rankType, page)
                .doOnError {
                    // The pager is set to state 2 only when no rows are shown yet, so a failed
                    // refresh or load-more keeps the existing rows visible.
                    if (items != null) {
                        if (items!!.isEmpty()) {
                            mRootView.loadingPager.setState(2)
                        }
                    } else {
                        mRootView.loadingPager.setState(2)
                    }
                    // Stops whichever indicator this request belongs to; without it the refresh or
                    // load-more spinner would keep running after a failure.
                    if (refresh) {
                        mRootView.refreshLayout.finishRefresh()
                    } else {
                        mRootView.refreshLayout.finishLoadMore()
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<LiveFansRankBean>() {
                    override fun onSuccess(t: LiveFansRankBean) {
                        mRootView.rlBottom.visibility = View.VISIBLE
                        // A myRank of 0 shows the no-medal text; any other value shows the rank
                        // label followed by the number in #ff0071, colored through Html font
                        // markup.
                        mRootView.tvMyFansRank.text = if (t.myRank == 0) {
                            Html.fromHtml(CoreUtils.getString(R.string.rank_fans_no_medal))
                        } else {
                            Html.fromHtml("${CoreUtils.getString(R.string.rank_my_rank)}<font color = '#ff0071'>${t.myRank}</font>")
                        }
                        mRootView.tvMyFansMedal.text = Html.fromHtml("${mActivity.getString(R.string.rank_fans_medals)}<font color = '#ff0071'>${t.totalFans}</font>")
                        // The fans response carries its rows in list; isFans true picks the fans
                        // empty message.
                        updateItems(refresh, t.list, true)
                    }
                })
    }

    private fun requestRoomRank(refresh: Boolean) {
        // Same flow as requestFansRank, but the response is the row list itself and the bottom bar
        // is left untouched.
        LiveRoomApi.getInstance()
                .getRoomRank(roomId, rankType, page)
                .doOnError {
                    if (items != null) {
                        if (items!!.isEmpty()) {
                            mRootView.loadingPager.setState(2)
                        }
                    } else {
                        mRootView.loadingPager.setState(2)
                    }
                    if (refresh) {
                        mRootView.refreshLayout.finishRefresh()
                    } else {
                        mRootView.refreshLayout.finishLoadMore()
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<LiveRoomRankBean>>() {
                    override fun onSuccess(t: List<LiveRoomRankBean>) {
                        updateItems(refresh, t, false)
                    }
                })
    }

    private fun updateItems(refresh: Boolean, list: List<LiveRoomRankBean>, isFans: Boolean) {
        // Appends only when loading more past the first page; items is non-null then because page
        // only grows here right after items is set. A refresh, or a load-more while page is still
        // 0, starts a fresh list.
        val newItems = if (!refresh && page != 0) {
            // Copies into a new Items rather than changing the old one, and the adapter is handed
            // the new instance.
            Items(items!!)
        } else {
            Items()
        }

        newItems.addAll(list)
        // Example: after one refresh page is 1 with 20 rows; a load-more returning 15 rows gives
        // 35 rows and page 2.
        page++
        items = newItems
        refreshAdapter(newItems)
        if (refresh) {
            // After a refresh the pager goes to state 1 for an empty result and to 3 otherwise;
            // load-more never changes the pager state.
            mRootView.loadingPager.setState(if (newItems.size == 0) {
                1
            } else {
                3
            })
            if (newItems.size == 0) {
                // The empty text lives inside the pager under R.id.tvEmpty and is chosen by
                // isFans.
                mRootView.loadingPager.findViewById<TextView>(R.id.tvEmpty).text = CoreUtils.getString(if (isFans) R.string.rank_no_fans_data else R.string.rank_no_data)
            }
            mRootView.refreshLayout.finishRefresh()
        } else {
            mRootView.refreshLayout.finishLoadMore(0)
        }
    }

    private fun refreshAdapter(newItems: Items) {
        adapter.setItems(newItems)
        // notifyDataSetChanged rebinds every row, so the position-based selectors assign the
        // top-three layouts again after each append.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(rid: String, rankType: String): LiveRankFragment {
            var fragment = LiveRankFragment()
            val bundle = Bundle()
            bundle.putString(BundleKeys.roomId, rid)
            bundle.putString(BundleKeys.rankType, rankType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
