/*
 * Shows a paged, pull-to-refresh list of DynamicBean items for one sub-type, rendered by a
 * MultiTypeAdapter whose only registered binder is DynamicListBinder. The refresh and load-more
 * listeners call presenter.loadDynamicList with currentPage, and the presenter answers through
 * getDynamicResult, which replaces or appends the shared items list. Binder click callbacks log an
 * analytics event and open detail, preview, video or profile screens, while like responses and
 * EventBus events patch single rows in place. Scrolling picks a visible video row into
 * playPosition, which is handed to the binder once scrolling stops, and a banner mirrors
 * DynamicSource publish state. The fragment registers with EventBus and DynamicSource in
 * setEventsListeners and unregisters in onDestroy.
 */
package com.lormedex.feizao.dynamic.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.feizao.dynamic.ChatLocalConfig
import com.lormedex.feizao.dynamic.DynamicImageHelper
import com.lormedex.feizao.dynamic.DynamicPresenter
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.activity.DynamicDetailActivity
import com.lormedex.feizao.dynamic.activity.DynamicVideoPlayActivity
import com.lormedex.feizao.dynamic.interfaces.DynamicContract
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.event.ClearRemindEvent
import com.lormedex.feizao.dynamic.event.ChangeDynamicEvent
import com.lormedex.feizao.dynamic.event.DynamicEvent
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean
import com.lormedex.feizao.dynamic.model.LikeResponse
import com.lormedex.feizao.dynamic.viewbinder.DynamicListBinder
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.utils.ParcelUtils
import com.gj.basemodule.utils.ScreenUtils
import com.kuaikanhaozb.tv.R

import kotlinx.android.synthetic.main.fragment_dynamic_list.*

import com.orhanobut.logger.Logger

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicListFragment : BaseKotlinFragment(), DynamicContract.View, OnDynamicViewClickListener,
    DynamicSource.OnPublishStateListener {

    companion object {
        /**
         * 构造[DynamicListFragment]
         *
         * @param type  子类型
         * @param typeName 子类型名
         */
        fun newInstance(type: Int, typeName: String): DynamicListFragment {
            // The "type" and "typeName" keys written here must match the keys initMembers reads
            // back.
            return DynamicListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("typeName", typeName)
                }
            }
        }

        /**----------------------------------RequestCode----------------------------------*/
        private const val REQUEST_GO_DETAIL = 10
        /**
         * Only REQUEST_GO_VIDEO_PLAY is checked in onActivityResult; a result for
         * REQUEST_GO_DETAIL reaches only the super call.
         */
        private const val REQUEST_GO_VIDEO_PLAY = 11

        /**
         * 隐藏提示标志
         */
        private const val MSG_HIDE_TIP: Int = 0x200

        /** 他的动态列表 */
        const val TYPE_DYNAMIC_TA = -999

    }

    /** 子类型 */
    private var type = 0

    /**
     * 子类型名
     */
    private var typeName = ""
    /** 动态列表数据适配器 */
    private var adapter: MultiTypeAdapter? = null
    /** view binder */
    private var binder: DynamicListBinder? = null
    /** 当前页码*/
    private var currentPage = 0
    /** 数据Present*/
    private lateinit var presenter: DynamicContract.Presenter
    /** 适配器数据*/
    private val items: Items = Items()
    /** 当前可播放视频的位置*/
    private var playPosition = -1
    /**
     * 查找可播放视频位置的任务
     */
    private var scrollCheckRunnable: Runnable? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_dynamic_list
    }

    /**
     * type falls back to 1 only when arguments is null; a Bundle without the "type" key gives 0,
     * because Bundle.getInt defaults to 0. typeName falls back to the same fixed name in both
     * cases.
     */
    override fun initMembers() {
        //获取本Fragment的类型类型id
        type = arguments?.getInt("type") ?: 1
        //获取本Fragment的类型类型名
        typeName = arguments?.getString("typeName", "全部") ?: "全部"
        //初始化Presenter
        presenter = DynamicPresenter(this)
    }

    /**
     * The binder needs an attached activity (activity!! throws otherwise), and it also receives
     * this fragment as its click listener.
     */
    override fun initWidgets() {
        binder = DynamicListBinder(activity!!, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter()
        adapter?.apply {
            // DynamicBean is the only registered type, which is why every other method here casts
            // adapter items straight to DynamicBean.
            register(DynamicBean::class.java, binder as DynamicListBinder)
        }
        recyclerView.adapter = adapter
        // Turning off change animations keeps notifyItemChanged from cross-fading a row; the catch
        // covers an item animator that is not a SimpleItemAnimator or is absent.
        try {
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val itemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        // If the custom divider cannot be loaded, the decoration keeps its default drawable.
        val divider: Drawable? =
            ContextCompat.getDrawable(
                context!!,
                R.drawable.custom_divider
            )
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }
        recyclerView.addItemDecoration(itemDecoration)
        // Adds 1 dp of vertical spacing on top of the divider decoration.
        recyclerView.addItemDecoration(
            VerticalItemSpaceDecoration(
                DensityUtils.dp2px(1), false, false
            )
        )

        // onScrolled recomputes playPosition on every scroll step, but the binder is only told
        // about it once scrolling goes idle.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findPlayPosition(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // setPlayIndex is always called on idle, while scrollStop runs only when the index
                // changed. For example, if the binder held 2 and scrolling computed 4, it gets 4
                // and scrollStop is called; if both are 4, only setPlayIndex runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val current = binder!!.getPlayIndex()
                    binder?.setPlayIndex(playPosition)
                    if (current != playPosition) {
                        binder?.scrollStop()
                    }
                }
            }

        })
    }

    /**
     * Registering with EventBus and DynamicSource here must stay paired with the unregister calls
     * in onDestroy, or callbacks would reach a destroyed fragment.
     */
    override fun setEventsListeners() {
        EventBus.getDefault().register(this)
        refreshLayout.apply {
            setOnRefreshListener {
                refreshData()
            }
            // The page is incremented before the request is sent; getDynamicResult undoes the
            // increment if that page fails.
            setOnLoadMoreListener {
                currentPage++
                presenter.loadDynamicList(type, typeName, currentPage)
            }
        }

        // Hiding the banner and resetting DynamicSource together keeps the next publish callback
        // from finding stale state.
        ivClose.setOnClickListener {
            rlPublishState.visibility = View.GONE
            DynamicSource.getInstance().resetPublishState()
        }

        tvPublishAgain.setOnClickListener { DynamicSource.getInstance().publishDynamicAgain() }

        DynamicSource.getInstance().addPublishStateListener(this)
    }

    /**
     * Page 0 tells getDynamicResult to replace the list rather than append to it.
     */
    fun refreshData() {
        currentPage = 0
        presenter.loadDynamicList(type, typeName, currentPage)
    }

    /**
     * The TYPE_DYNAMIC_TA list loads page 0 directly, without the refresh animation, and disables
     * load-more, so only one page is ever shown. Other types call autoRefresh, which fires the
     * refresh listener and so refreshData.
     */
    override fun initData(data: Bundle?) {
        if (type == TYPE_DYNAMIC_TA) {
            refreshData()
            refreshLayout.setEnableLoadMore(false)
            tvSayHi.visibility = View.GONE
            tvHaveNoDynamic.setText(R.string.no_dynamic)
        } else {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Undoes both registrations made in setEventsListeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DynamicSource.getInstance().removePublishStateListener(this)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun getDynamicResult(
        page: Int,
        isSuccess: Boolean,
        dynamicList: MutableList<DynamicBean>?,
        errMsg: String?
    ) {
        // Both indicators are finished whichever one started the request and whether or not it
        // succeeded.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
        if (isSuccess) {
            //请求成功
            if (page == 0) {
                // The same items instance is cleared, refilled and reassigned to the adapter, so
                // the items field and adapter.items stay the same list.
                if (dynamicList.isNullOrEmpty()) {
                    items.clear()
                    adapter?.items = items
                } else {
                    items.clear()
                    items.addAll(dynamicList)
                    adapter?.items = items
                }
                // A new first page clears the play index so no video from the previous list stays
                // selected.
                playPosition = -1
                binder?.setPlayIndex(playPosition)
            } else {
                // Pages after 0 are appended; an empty or null page leaves the list unchanged.
                if (!dynamicList.isNullOrEmpty()) {
                    items.addAll(dynamicList)
                }
            }
            adapter?.notifyDataSetChanged()
            refreshLayout?.apply {
                // Any empty or null result, even on page 0, marks the list as having no more data
                // and stops load-more.
                setNoMoreData(dynamicList.isNullOrEmpty())
            }
            // The video check runs only after a first page, and is delayed so the RecyclerView can
            // lay out the new rows first.
            if (page == 0) {
                scheduleVisibleCheck()
            }
            //记录最新一条动态的id
            if (page == 0 && !dynamicList.isNullOrEmpty() && type == 3) {
                // For type 3, the first item's id is stored as both the latest and the unread
                // value. For example, if the id is 120, both become 120, so setUserVisibleHint
                // later sees them as equal and posts ClearRemindEvent instead of refreshing.
                ChatLocalConfig.getInstance().saveLatestTime(dynamicList[0].id)
                ChatLocalConfig.getInstance().saveUnreadTime(dynamicList[0].id)
                if (isFragmentVisible()) {
                    EventBus.getDefault().post(ClearRemindEvent())
                }
            }
            // The empty container follows the adapter's item count after every successful load.
            rlEmptyContainer?.visibility = if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
        } else if (page > 0 && page == currentPage) {
            // A failure rolls back only the page that is still current. For example, if
            // currentPage is 3 and page 3 fails, it drops to 2, so the next load-more asks for 3
            // again. A failed page 0 leaves the list and the counter untouched.
            currentPage--
        }
    }

    /**
     * Every item whose id matches gets its like flag set from likeStatus == 1, and its count is
     * moved by one locally instead of being taken from the response. A null response changes
     * nothing.
     */
    override fun likeOrCancelSuccess(response: LikeResponse?) {
        val items = adapter?.items
        items?.forEachIndexed { index: Int, any: Any? ->
            val bean = any as DynamicBean
            if (response != null && bean.id == response.dynamicId) {
                bean.like = response.likeStatus == 1
                if (response.likeStatus == 1) {
                    bean.likeNum = bean.likeNum + 1
                } else {
                    bean.likeNum = bean.likeNum - 1
                }
                adapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Ignored; the presenter is always the one built in initMembers.
     */
    override fun setPresenter(presenter: DynamicContract.Presenter?) {
    }

    override fun onFollowClick(userId: String?, isFollow: Boolean) {}

    override fun deleteCommendSuccess(parentReplyId: Long?, commentId: Long) {}

    /**
     * The analytics event name depends on whether the host is OVOOtherActivity. The current like
     * state is passed to the presenter, and its answer comes back through likeOrCancelSuccess.
     */
    override fun onLikeClick(item: DynamicBean?) {
        if (mActivity is OVOOtherActivity) {
            OperationHelper.build().onEvent("Click_LikeBT_InProfilePageMomentsList")
        } else {
            OperationHelper.build().onEvent("Click_LikeBT_InMomentsList")
        }
        item?.let { presenter.likeDynamic(item.id, item.like) }
    }

    /**
     * Opens the detail screen with the flag true (onDynamicClick passes false). Items with id 0
     * and a detached fragment are skipped, and any result arrives under REQUEST_GO_DETAIL.
     */
    override fun onCommentClick(item: DynamicBean?) {
        if (mActivity is OVOOtherActivity) {
            OperationHelper.build().onEvent("Click_CommentBT_InProfilePageMomentsList")
        } else {
            OperationHelper.build().onEvent("Click_CommentBT_InMomentsList")
        }
        item?.let {
            if (context != null && item.id != 0L) {
                DynamicDetailActivity.startFromFragment(
                    this, item, true, REQUEST_GO_DETAIL
                )
            }
        }
    }

    override fun onDeleteDynamic(item: DynamicBean?) {}

    /**
     * Clicks within 500 ms of the previous one are dropped. Inside OVOOtherActivity, a userId
     * equal to typeName opens nothing.
     */
    override fun onUserClick(userId: String?) {
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        if (mActivity is OVOOtherActivity && typeName == userId) {
            return
        }
        OperationHelper.build().onEvent("Click_ProfilePage_InMomentsList")
        OVOOtherActivity.start(context, userId)
    }

    /**
     * DynamicImageHelper.Launcher supplies the URL list and start position for the chosen image,
     * and these are forwarded to the image preview together with the fixed value 30.
     */
    override fun onImageClick(item: DynamicBean?, imgBean: DynamicImageBean?) {
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        if (mActivity is OVOOtherActivity) {
            OperationHelper.build().onEvent("Click_PreviewPictureOrVideo_InProfilePageMomentsList")
        } else {
            OperationHelper.build().onEvent("Click_PreviewPictureOrVideo_InMomentsList")
        }
        DynamicImageHelper.Launcher.launch(
            item,
            imgBean
        ) { urls: List<String>, position: Int ->
            LiveRoomLauncher.startImagePreview(
                mActivity,
                position,
                urls,
                30
            )
        }
    }

    /**
     * The same path as onCommentClick, except the detail screen is opened with the flag false.
     */
    override fun onDynamicClick(item: DynamicBean?) {
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        if (mActivity is OVOOtherActivity) {
            OperationHelper.build().onEvent("Click_MomentsDetailPage_InProfilePageMomentsList")
        } else {
            OperationHelper.build().onEvent("Click_MomentsDetailPage_InMomentsList")
        }
        item?.let {
            if (context != null && item.id != 0L) {
                DynamicDetailActivity.startFromFragment(
                    this, item, false, REQUEST_GO_DETAIL
                )
            }
        }
    }

    /**
     * Only the first matching item is removed, and the labelled return leaves forEachIndexed right
     * away because the list was just changed under it. This is also the handler for event type 5.
     * The empty container is re-evaluated whether or not anything was removed.
     */
    override fun deleteDynamicSuccess(id: Long) {
        val items = adapter?.items
        run loop@{
            items?.forEachIndexed { index: Int, any: Any? ->
                if ((any as DynamicBean).id == id) {
                    adapter?.items!!.removeAt(index)
                    adapter?.notifyDataSetChanged()
                    return@loop
                }
            }
        }
        rlEmptyContainer?.visibility = if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * 搭讪成功后更新对应动态
     */
    private fun markDynamicDeleted(id: Long) {
        // Sets manualGreet on every item with this id and rebinds only those rows.
        val items = adapter?.items
        items?.forEachIndexed { index: Int, any: Any? ->
            if ((any as DynamicBean).id == id) {
                any.manualGreet = true
                adapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * 更新评论数
     */
    private fun updateCommentCount(id: Long, count: Int) {
        // replyNum is set to the absolute count from the event, not changed by a delta.
        val items = adapter?.items
        items?.forEachIndexed { index: Int, any: Any? ->
            if ((any as DynamicBean).id == id) {
                any.replyNum = count
                adapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Runs on both show and hide, possibly before the view exists, hence the null-safe
     * refreshLayout. For type 3, a stored latest value greater than the unread value triggers a
     * refresh, and equal values post ClearRemindEvent; a smaller latest value does neither. The
     * binder is told the new visibility in every case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (type == 3) {
            //有新动态时自动刷新
            if (ChatLocalConfig.getInstance().latestTime() > ChatLocalConfig.getInstance()
                    .unreadTime()
            ) {
                refreshLayout?.autoRefresh()
            }

            //已是最新，清除提醒
            if (ChatLocalConfig.getInstance()
                    .latestTime() == ChatLocalConfig.getInstance().unreadTime()
            ) {
                EventBus.getDefault().post(ClearRemindEvent())
            }
        }
        binder?.setVisible(isVisibleToUser, true)
    }

    /**
     * The binder receives the item through setStaticPlayer before the video screen opens with
     * playView. When that screen returns with REQUEST_GO_VIDEO_PLAY, onActivityResult rebinds
     * every row.
     */
    override fun onVideoClick(item: DynamicBean?, playView: View) {
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        if (item == null) return
        if (mActivity is OVOOtherActivity) {
            OperationHelper.build().onEvent("Click_PreviewPictureOrVideo_InProfilePageMomentsList")
        } else {
            OperationHelper.build().onEvent("Click_PreviewPictureOrVideo_InMomentsList")
        }
        binder?.setStaticPlayer(item)
        DynamicVideoPlayActivity.startFromFragment(
            this,
            item,
            false,
            REQUEST_GO_VIDEO_PLAY,
            playView
        )
    }

    /**
     * The binder follows the fragment's resume and pause.
     */
    override fun onResume() {
        super.onResume()
        binder?.onResume()
    }

    override fun onPause() {
        super.onPause()
        binder?.onPause()
    }

    /**
     * 收到新的动态事件
     *
     * @param dynamicEvent 动态事件，有不同的类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(dynamicEvent: DynamicEvent) {
        // Dispatches on the event type: 3 sets manualGreet, 2 sets the reply count, 1 sets the
        // like state, and 5 removes the item. Any other type is ignored.
        if (dynamicEvent.type == 3) {
            markDynamicDeleted(dynamicEvent.dynamicId)
        } else if (dynamicEvent.type == 2) {
            //更新评论数
            updateCommentCount(dynamicEvent.dynamicId, dynamicEvent.replyNum)
        } else if (dynamicEvent.type == 1) {
            //更新点赞
            updateLike(dynamicEvent.dynamicId, dynamicEvent.isLike, dynamicEvent.likeNum)
        } else if (dynamicEvent.type == 5) {
            //删除动态
            deleteDynamicSuccess(dynamicEvent.dynamicId)
        }
    }

    /**
     * 更新点赞
     */
    private fun updateLike(id: Long, isLike: Boolean, likeCount: Int) {
        // Unlike likeOrCancelSuccess, both the flag and the count come from the event as absolute
        // values.
        val items = adapter?.items
        items?.forEachIndexed { index: Int, any: Any? ->
            if ((any as DynamicBean).id == id) {
                any.like = isLike
                any.likeNum = likeCount
                adapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * 动态内容变更
     *
     * @param dynamicEvent 变更后的动态数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(dynamicEvent: ChangeDynamicEvent) {
        // Walks the items field rather than adapter.items and stops at the first match. The
        // matching entry is replaced with ParcelUtils.copy of the event bean, keeping the old
        // item's distance because the new value overwrites it.
        if (dynamicEvent.bean == null)
            return
        items.forEachIndexed { index, any ->
            if (any is DynamicBean) {
                if (dynamicEvent.bean?.id == any.id) {
                    val distance = any.distance
                    val dynamic: DynamicBean = ParcelUtils.copy<DynamicBean>(dynamicEvent.bean)
                    dynamic.distance = distance
                    items[index] = dynamic
                    adapter?.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * 处理视频播放页的返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a return from the video player triggers a full rebind of the list.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GO_VIDEO_PLAY) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Drives the publish banner from DynamicSource callbacks. The branches are matched by the raw
     * publishState values -1, 0, 1, 2 and 3, and any other value leaves the banner as it is.
     */
    override fun onPublishStateChange(
        publishState: Int,
        postType: Int,
        videoPath: String?,
        progress: Int
    ) {
        // After the view is gone the synthetic banner reference is null, so the callback returns
        // without touching any widgets.
        rlPublishState ?: return
        when (publishState) {
            -1 -> {
                // The -1 state always resets the banner to its publishing look, with the normal
                // progress drawable and the close and retry buttons hidden.
                progressBar.progressDrawable =
                    resources?.getDrawable(R.drawable.progress_dynamic_publish)
                ivState.setImageResource(R.drawable.icon_moments_sending)
                tvState.setText(R.string.dynamic_state_publishing)
                ivClose.visibility = View.GONE
                tvPublishAgain.visibility = View.GONE
                rlPublishState.visibility = View.VISIBLE
            }
            1 -> {
                // The animated setProgress overload needs API 24 (N); older versions set the value
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true)
                } else {
                    progressBar.progress = progress
                }
                // A progress update that arrives while the banner is hidden sets up the publishing
                // look first, so progress is never shown in a failed style.
                if (rlPublishState.visibility == View.GONE) {

                    progressBar.progressDrawable =
                        resources?.getDrawable(R.drawable.progress_dynamic_publish)
                    ivState.setImageResource(R.drawable.icon_moments_sending)
                    tvState.setText(R.string.dynamic_state_publishing)
                    ivClose.visibility = View.GONE
                    tvPublishAgain.visibility = View.GONE
                    rlPublishState.visibility = View.VISIBLE
                }
            }
            2 -> {
                if (rlPublishState.visibility == View.GONE) {
                    rlPublishState.visibility = View.VISIBLE
                }
                // postType 1 picks the publish-success text; every other value picks the
                // upload-success text.
                if (postType == 1) {
                    tvState.setText(R.string.dynamic_state_publish_success)
                } else {
                    tvState.setText(R.string.dynamic_state_upload_success)
                }
                ivState.setImageResource(R.drawable.icon_moments_send_ok)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true)
                } else {
                    progressBar.progress = progress
                }
                // After 2000 ms, handleMessage hides the banner, resets DynamicSource, scrolls to
                // the top and refreshes the list.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 2000)
            }
            3 -> {
                // In the failure branch, progress is only set when the banner was hidden;
                // otherwise the bar keeps its last value and only switches to the fail drawable.
                if (rlPublishState.visibility == View.GONE) {
                    rlPublishState.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(progress, true)
                    } else {
                        progressBar.progress = progress
                    }
                }
                ivState.setImageResource(R.drawable.icon_moments_send_fail)
                tvState.setText(R.string.dynamic_state_publish_fail)
                ivClose.visibility = View.VISIBLE
                tvPublishAgain.visibility = View.VISIBLE
                progressBar.progressDrawable =
                    resources?.getDrawable(R.drawable.progress_dynamic_publish_fail)
            }

            0 -> {
                // State 0 just hides the banner without resetting DynamicSource.
                rlPublishState.visibility = View.GONE
            }
        }
    }

    /**
     * 找出正在显示中的第一个视频view
     */
    fun findPlayPosition(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        // Picks the first row in the visible range that holds a playable video, then moves
        // playPosition to a neighbouring row based on how much of that row's rlVideo area is on
        // screen, using 40% of its height as the threshold.
        if (adapter == null) return
        recyclerView.baseline
        val manager = recyclerView.layoutManager as LinearLayoutManager
        // On an empty list both positions are -1, so the loop checks index -1 alone, and
        // isVideoDynamic rejects it.
        val firstPosition = manager.findFirstVisibleItemPosition()
        val lastPosition = manager.findLastVisibleItemPosition()
        var position = -1

        for (i in firstPosition..lastPosition) {
            if (isVideoDynamic(i)) {
                position = i
                break
            }
        }
        if (position >= 0) {
            val firstView = manager.findViewByPosition(position)
            if (firstView != null) {

                val playView: View? = firstView.findViewById(R.id.rlVideo)
                // A video row without rlVideo leaves playPosition unchanged.
                if (playView == null) {
                    return
                } else {
                    if (dy > 0) {//向下滑动
                        Logger.t(TAG).d(
                            "playView.top = ${playView.top}------ firstView.top = ${firstView.top}" +
                                    "\nscreen.height = ${ScreenUtils.getScreenHeight(context)}------ playView.height = ${playView.height
                                    }" +
                                    "-------position$position" +
                                    "------recyclerView.height${recyclerView.height}"
                        )
                        // Scrolling down, the row has started above the top, and more than 40% of
                        // the video has left the screen. For example, with a video height of 500
                        // the limit is -200; a row top of -400 and a video top of 100 give -300,
                        // so the next row is chosen if it is a video, otherwise -1.
                        if (firstView.top < 0 && (playView.top + firstView.top) < -playView.height * 0.4) {
                            //判断firstPosition的行是否超过一半
                            //超过了，显示下一条
                            playPosition =
                                if (position + 1 < adapter!!.itemCount && isVideoDynamic(position + 1)) {
                                    position + 1
                                } else {
                                    -1
                                }
                            return
                        }
                        //没超过显示该行
                        if (firstView.top > 0 && (
                                    recyclerView.height - (playView.top + firstView.top)
                                    ) > playView.height * 0.4
                        ) {
                            // Reached for a row starting below the top edge with more than 40% of
                            // the video height still fitting above the bottom, so this row keeps
                            // playback.
                            playPosition = if (!isVideoDynamic(position)) -1
                            else position
                            return
                        }
                    } else if (dy < 0) {//向上滑动
                        Logger.t(TAG).d(
                            "playView.top = ${playView.top}------ firstView.top = ${firstView.top}" +
                                    "\nscreen.height = ${ScreenUtils.getScreenHeight(context)}------ playView.height = ${playView.height
                                    }" +
                                    "-------position$position" +
                                    "------recyclerView.height${recyclerView.height}"
                        )
                        // Scrolling up, a row partly above the top with less than 40% of its video
                        // off screen keeps playback. For example, with a height of 500, -150 + 100
                        // = -50 is greater than -200, so this row is chosen.
                        if (firstView.top < 0 && (playView.top + firstView.top) > -playView.height * 0.4) {
                            //判断firstPosition的行是否未超过一半
                            //没超过，显示开始行
                            playPosition = if (!isVideoDynamic(position)) -1
                            else position
                            return
                        }
                        //低于一半处显示上一条
                        if (firstView.top > 0 && (recyclerView.height - (playView.top + firstView.top)) < playView.height * 0.4) {
                            // A row starting below the top with less than 40% of the video height
                            // room left below it hands playback to the previous row if that row is
                            // a video, otherwise to -1. Cases that match no branch leave
                            // playPosition unchanged.
                            playPosition = if (position > 0 &&
                                isVideoDynamic(position - 1)
                            ) position - 1
                            else -1
                        }
                    }
                }
            }
        } else {
            // No video row is visible, so playback is cleared.
            playPosition = -1
        }
    }

    /**
     * Out-of-range positions, including -1, give false. A row counts as a video only if videoInfo
     * is non-null and its videoUrl is non-empty.
     */
    private fun isVideoDynamic(position: Int): Boolean {
        adapter ?: return false
        if (position >= 0 && position < adapter!!.itemCount) {
            val item = adapter!!.items[position] as DynamicBean
            return item.videoInfo != null && item.videoInfo.videoUrl.isNullOrEmpty().not()
        } else {
            return false
        }
    }

    /**
     * The runnable is created once and reused, so onDestroyView can remove it by the same
     * reference. Each call posts it again 500 ms later.
     */
    private fun scheduleVisibleCheck() {
        if (scrollCheckRunnable == null) {
            scrollCheckRunnable = Runnable {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = manager.findFirstVisibleItemPosition()
                val lastPosition = manager.findLastVisibleItemPosition()
                var position = -1
                for (i in firstPosition..lastPosition) {
                    if (isVideoDynamic(i)) {
                        position = i
                        break
                    }
                }
                // Unlike findPlayPosition, this takes the first visible video row with no
                // threshold, and it updates the binder and rebinds that row only when the index
                // changed.
                playPosition = position
                if (binder != null && binder!!.getPlayIndex() != playPosition) {
                    binder?.setPlayIndex(playPosition)
                    if (playPosition >= 0) {
                        adapter?.notifyItemChanged(playPosition)
                    }
                }
            }
        }
        // Nothing is posted when the view is null.
        view?.postDelayed(scrollCheckRunnable, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending check keeps it from touching recyclerView after the view is
        // destroyed.
        view?.removeCallbacks(scrollCheckRunnable)
    }

    /**
     * A repeat tap within 500 ms is ignored, and a refresh already in progress is not restarted.
     */
    override fun onTabClickAgain() {
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        refreshLayout?.apply {
            if (isRefreshing.not()) {
                autoRefresh()
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            // Handles the message posted 2000 ms after a successful publish, showing the list from
            // the top and reloading so the latest items appear.
            MSG_HIDE_TIP -> {
                rlPublishState.visibility = View.GONE
                DynamicSource.getInstance().resetPublishState()
                recyclerView.scrollToPosition(0)
                refreshLayout.autoRefresh()
            }
        }
    }
}
