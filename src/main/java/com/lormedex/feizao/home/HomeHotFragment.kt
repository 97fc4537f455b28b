/*
 * Builds the home "hot" tab, a RecyclerView whose MultiTypeAdapter mixes a banner, a title string,
 * single anchor rows and paired recommendation rows. A refresh runs the banner, page-0 anchor
 * list, activity-recommendation and official-recommendation requests in sequence and rebuilds the
 * shared `items` list as each result arrives. Load-more fetches page `pager` and appends it. The
 * fields `items`, `pager`, `hotList` and `banners` hold state across these calls. `initMembers`
 * must run before `initWidgets`, because the adapter it creates is attached there.
 */
package com.lormedex.feizao.home

import androidx.lifecycle.Lifecycle
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragment
import com.lormedex.feizao.common.RxSchedulers
import com.lormedex.feizao.common.api.AnchorApi
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.home.itembinder.BannerViewBinder
import com.lormedex.feizao.home.itembinder.HotRecommendItemBinder
import com.lormedex.feizao.home.itembinder.TitleItemBinder
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.HotRecommend
import com.lormedex.feizao.ui.widget.decoration.SpacingItemDecoration
import com.lonzh.lib.network.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_home_hot.view.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.CoreUtils

/**
 *  首页-热门
 */
class HomeHotFragment : BaseFragment() {

    /** 页码 */
    private var pager = 0
    /**
     * Assigned only in initMembers; touching it before then throws because it is lateinit.
     */
    private lateinit var adapter: MultiTypeAdapter
    /** 列表数据 */
    private var items = Items()
    /** 热门数据 */
    private var hotList: List<*>? = null
    /** 轮播图数据 */
    private var banners: Banners? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_home_hot
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // Each registered class maps one kind of entry in `items` to its binder, and a plain
        // String entry is drawn by TitleItemBinder. An entry of an unregistered class has no
        // binder.
        adapter.register(Banners::class.java, BannerViewBinder(context))
        adapter.register(String::class.java, TitleItemBinder())
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity))
        adapter.register(HotRecommend::class.java, HotRecommendItemBinder(mActivity))
    }

    override fun initWidgets() {
        mRootView.recyclerView.layoutManager = LinearLayoutManager(context)
        mRootView.recyclerView.adapter = adapter
        mRootView.recyclerView.addItemDecoration(SpacingItemDecoration(0, 0, 0, CoreUtils.dpToPx(10)))
    }

    override fun setEventsListeners() {
        mRootView.refreshLayout.setOnRefreshListener {
            loadList(true)
        }
        mRootView.refreshLayout.setOnLoadMoreListener { loadList(false) }
    }

    override fun initData(bundle: Bundle?) {
        loadList(true)
    }

    /** Banner数据 */
    private val bannerObservable: Observable<Banners> by lazy {
        AnchorApi.getInstance().fetchHomeBanners()
                .doOnNext {
                    Logger.d("加载了Banner")
                }
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnNext {
                    // This runs before the size filter, so an empty banner list still sets
                    // status 3.
                    mRootView.loadingPager.setStatus(3)
                }
                .filter {
                    // An empty banner result emits nothing, so pullDownToRefresh keeps whatever
                    // `banners` held from an earlier refresh and re-adds it.
                    it.size > 0
                }
                .map {
                    Banners(it)
                }
    }

    /** 官方推荐 */
    private val officialObservable: Observable<HotRecommend> by lazy {
        AnchorApi.getInstance().fetchAnchorDetail()
                .filter { it.anchors.size > 0 }
                .map { t ->
                    val anchors = t.anchors
                    val anchorList = mutableListOf<List<AnchorBean>>()
                    // Groups anchors in pairs. For example, five anchors [A,B,C,D,E] give
                    // [[A,B],[C,D],[E]].
                    for (i in 0 until anchors.size step 2) {
                        val item: MutableList<AnchorBean> = mutableListOf()
                        item.add(anchors[i])
                        // With an odd count, the last index has no partner, and the caught
                        // exception leaves that group with one anchor.
                        try {
                            item.add(anchors[i + 1])
                        } catch (e: IndexOutOfBoundsException) {
                        }
                        anchorList.add(item)
                    }
                    // `true` marks this as the official recommendation, and pullDownToRefresh
                    // chooses its position by this flag.
                    HotRecommend(true, t.qq, anchorList)
                }
                .doOnNext {
                    Logger.d("加载了官方推荐")
                }
                .subscribeOn(RxSchedulers.io())
    }

    /** 活动期间推荐 */
    private val activityObservable: Observable<HotRecommend> by lazy {
        AnchorApi.getInstance().fetchAnchorStatus()
                .filter { it.anchors.size > 0 }
                .map { t ->
                    val anchors = t.anchors
                    val anchorList = mutableListOf<List<AnchorBean>>()
                    for (i in 0 until anchors.size step 2) {
                        val item: MutableList<AnchorBean> = mutableListOf()
                        item.add(anchors[i])
                        try {
                            item.add(anchors[i + 1])
                        } catch (e: IndexOutOfBoundsException) {
                        }
                        anchorList.add(item)
                    }
                    // `false` marks the activity recommendation, which pullDownToRefresh places
                    // after the first anchor.
                    HotRecommend(false, t.qq, anchorList)
                }
                .doOnNext {
                    Logger.d("加载了活动推荐")
                }
                .subscribeOn(RxSchedulers.io())
    }

    /** 列表 */
    private fun loadList(isRefresh: Boolean) {
        // A refresh asks for page 0; pager only changes once that page has answered.
        val page = if (isRefresh) 0 else pager
        val listObservable = AnchorApi.getInstance().fetchAnchorsByStatus(page, null, 1, 0)
                .doOnNext {
                    Logger.d("加载了主播列表")
                }
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnNext {
                    // This runs before the empty-page filter, so the refresh or load-more
                    // indicator is closed even when nothing is emitted downstream.
                    if (isRefresh) {
                        mRootView.refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            items.clear()
                            hotList = null
                            // Clearing `hotList` here matters because this emission comes before
                            // the recommendation sources in the refresh chain. A null `hotList`
                            // then stops both recommendations from being inserted into the
                            // now-empty list.
                            pager = 0
                            setItems(items)
                            mRootView.loadingPager.setStatus(1)
                        } else {
                            mRootView.loadingPager.setStatus(3)
                        }
                    } else {
                        mRootView.refreshLayout.finishLoadMore()
                    }
                }
                .filter {
                    // Empty pages stop here, so pager does not change for them.
                    it.isNotEmpty()
                }
        if (isRefresh) {
            pullDownToRefresh(listObservable)
        } else {
            pullUpToLoadMore(listObservable)
        }
    }

    /** 列表 */
    private fun pullUpToLoadMore(listObservable: Observable<List<AnchorBean>>) {
        listObservable
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<List<AnchorBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribeWith(object : ApiObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        // `pager` counts pages already shown. A refresh sets it to 1 after page 0,
                        // so the first load-more asks for page 1, then page 2, and so on.
                        pager++
                        items.addAll(t)
                        // The new rows appear only if `items` is the list object already handed to
                        // the adapter by setItems during a refresh.
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /** 多条数据源 */
    private fun pullDownToRefresh(listObservable: Observable<List<AnchorBean>>) {
        // `concat` subscribes to one source after the other: banner, page-0 list, activity, then
        // official. Banners must be stored before the list branch rebuilds `items`, and the
        // activity row must already be inserted when the official branch checks for it. An error
        // in any source ends the chain, and later sources are skipped.
        Observable.concat(Observable.concat(bannerObservable, listObservable),
                Observable.concat(activityObservable, officialObservable))
                .observeOn(RxSchedulers.mainThread())
                .doOnNext {
                    // The anchor-list emission matches neither named type and falls to `else`.
                    when (it) {
                        is Banners -> {
                            // Banner
                            banners = it
                        }
                        is HotRecommend -> {
                            // 推荐栏
                            if (hotList != null && (hotList?.size ?: 0) >= 2) {
                                // The activity row needs at least 2 anchors in `hotList`, and the
                                // official row needs at least 3, so every index used below exists
                                // or equals the size.
                                if (!it.isOfficial) {
                                    // 活动推荐
                                    if (items[0] is Banners) {
                                        // With a banner, items are [banner, title, a0, a1, ...],
                                        // and index 3 puts the activity row right after a0.
                                        // Without a banner, index 2 does the same.
                                        items.add(3, it)
                                    } else {
                                        items.add(2, it)
                                    }
                                } else if (it.isOfficial && (hotList?.size ?: 0) >= 3) {
                                    // 官方推荐
                                    if (items[0] is Banners) {
                                        // 有Banner
                                        if (items[3] is HotRecommend) {
                                            // The official row always lands after the third
                                            // anchor. For example, [B,T,a0,act,a1,a2,...] takes
                                            // index 6, right after a2. With exactly 3 anchors,
                                            // that index equals the size, so the row is appended.
                                            items.add(6, it)
                                        } else {
                                            items.add(5, it)
                                        }
                                    } else {
                                        // 无Banner
                                        if (items[2] is HotRecommend) {
                                            // These are the same positions shifted down by one,
                                            // since no banner occupies index 0.
                                            items.add(5, it)
                                        } else {
                                            items.add(4, it)
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            // 列表
                            pager = 1
                            // The list is rebuilt from scratch on each refresh, so rows from
                            // earlier pages and old recommendation rows are dropped.
                            items.clear()
                            banners?.let {
                                items.add(it)
                            }
                            items.add("热门播主")
                            // Kept only for the size checks that decide whether the recommendation
                            // rows can be inserted.
                            hotList = it as List<*>
                            items.addAll(it)
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribeWith(object : ApiObserver<Any>() {
                    override fun onNext(t: Any) {
                        // Called for every emission, including the banner, so the adapter is
                        // redrawn after each source has changed `items`.
                        setItems(items)
                    }
                })
    }

    /** 刷新适配器 */
    private fun setItems(items: Items) {
        // This assigns the same list object rather than a copy, so later changes to `items` reach
        // the adapter once notified.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()
        // Scrolls to the top before triggering the refresh layout's automatic refresh.
        mRootView.recyclerView.scrollToPosition(0)
        mRootView.refreshLayout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeHotFragment {
            return HomeHotFragment()
        }
    }

}
