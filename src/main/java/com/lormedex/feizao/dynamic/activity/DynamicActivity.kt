/*
 * Shows one user's dynamics as a paged list, keeps track of which video row should play, mirrors
 * edits made on other screens, and, for the user's own list, shows a publish progress banner.
 * initWidgets builds the presenter, the single row binder and the adapter; initData uses them to
 * pick own-or-other mode and request page 0. Results come back through getDynamicResult and the
 * other DynamicContract.View methods, while EventBus events and DynamicSource publish callbacks
 * patch rows or the banner. The list items, mCurrentPage and playPosition (mirrored into the
 * binder's play index) are the state all these paths share.
 */
package com.lormedex.feizao.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.dynamic.DynamicImageHelper
import com.lormedex.feizao.dynamic.DynamicPresenter
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.event.ChangeDynamicEvent
import com.lormedex.feizao.dynamic.event.DynamicEvent
import com.lormedex.feizao.dynamic.interfaces.DynamicContract
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean
import com.lormedex.feizao.dynamic.model.LikeResponse
import com.lormedex.feizao.dynamic.viewbinder.UserDynamicBinder
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.feizao.videolive.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.utils.ParcelUtils
import com.gj.basemodule.utils.ScreenUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_user_dynamic.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.orhanobut.logger.Logger
import tv.zenlemex.core.util.ToastUtils

/**
 * 用户动态列表页面
 */
@Route(path = "/chat/DynamicActivity")
open class DynamicActivity : BaseMFragmentActivity(), DynamicContract.View, OnDynamicViewClickListener,
        DynamicSource.OnPublishStateListener {

    /**
     * Read from the "userId" extra; sent unchanged with every page request and compared with the
     * logged-in id to set mIsMyDynamic.
     */
    private var userId: String? = null
    private var userName: String? = null
    /**
     * True only for the logged-in user's own list: it shows the publish entry, enables the publish
     * banner, suppresses the empty toast and disables opening a profile on user click.
     */
    private var mIsMyDynamic: Boolean = false
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Backing list handed to mAdapter; a non-empty page 0 replaces this reference with a new
     * Items, while later pages append to whichever list it holds.
     */
    private var items = Items()
    private lateinit var mPresenter: DynamicContract.Presenter
    private lateinit var viewBinder: UserDynamicBinder
    /**
     * Zero-based index of the last requested page; raised before a load-more request and lowered
     * again if that page fails.
     */
    private var mCurrentPage = 0

    //当前的播放位置
    private var playPosition = -1


    companion object {
        /**
         * userName is put only when non-empty, so for another user's list initData then leaves the
         * title text unchanged.
         */
        fun startThis(context: Context, userId: String, userName: String?) {
            val starter = Intent(context, DynamicActivity::class.java)
            starter.putExtra("userId", userId)
            if (!userName.isNullOrEmpty())
                starter.putExtra("userName", userName)
            context.startActivity(starter)
        }

        /**
         * Same extras as the Context overload, but started for a result so the caller receives
         * requestCode back.
         */
        fun startThis(context: Activity, userId: String, userName: String?, requestCode: Int) {
            val starter = Intent(context, DynamicActivity::class.java)
            starter.putExtra("userId", userId)
            if (!userName.isNullOrEmpty())
                starter.putExtra("userName", userName)
            context.startActivityForResult(starter, requestCode)
        }

        /**
         * Compared in onActivityResult, where only REQUEST_PUBLISH_DYNAMIC with RESULT_OK triggers
         * work; REQUEST_GO_DETAIL results are only logged.
         */
        private const val REQUEST_GO_DETAIL = 10
        private const val REQUEST_PUBLISH_DYNAMIC = 11

        //隐藏发布成功的tip
        private const val MSG_HIDE_TIP = 0x200
    }

    /**
     * DynamicBean is the only type registered, so every adapter item must be a DynamicBean; the
     * unchecked casts in the update methods below rely on that.
     */
    override fun initWidgets() {

        mPresenter = DynamicPresenter(this)
        viewBinder = UserDynamicBinder(this, this)

        mAdapter = MultiTypeAdapter().apply {
            register(DynamicBean::class.java, viewBinder)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // If the drawable lookup returns null, the decoration keeps its default divider.
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.custom_divider)
        dividerDrawable?.apply {
            divider.setDrawable(this)
        }

        recyclerView.addItemDecoration(divider)

        // Without change animations, notifyItemChanged rebinds the row in place instead of
        // cross-fading it, and like, comment and play-index updates all use it; the try catches
        // the cast failing when itemAnimator is not a SimpleItemAnimator.
        try {
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setEventsListeners() {
        // Needed for both @Subscribe methods below; unregistered in onDestroy.
        EventBus.getDefault().register(this)

        //下拉刷新
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Page 0 makes getDynamicResult replace the list rather than append to it.
                mCurrentPage = 0
                mPresenter.getDynamicList(userId, mCurrentPage)
            }

        })

        //上拉加载
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Raised before the request; if it fails, getDynamicResult lowers it back, e.g.
                // page 3 failing leaves 2, so the next load more asks for 3 again.
                mCurrentPage++
                mPresenter.getDynamicList(userId, mCurrentPage)
            }

        })

        rlBack.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        llPublish.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val dynamicSource = DynamicSource.getInstance()
                // Only one publish runs at a time: while DynamicSource reports publishing the
                // editor stays closed, and fast double taps are dropped as well.
                if (dynamicSource.isPublishing) {
                    ToastUtils.showToast(R.string.current_dynamic_publishing_please_wait)
                } else {
                    if (ToastUtils.isFastDoubleClick()) return
                    ReleaseDynamicActivity.startActivity(this@DynamicActivity, REQUEST_PUBLISH_DYNAMIC)
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only recomputes playPosition; the binder receives it when scrolling goes idle.
                findPlayPosition(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The old index is read before it is overwritten, and scrollStop runs only when it
                // changed, e.g. 2 to 4, so settling on the same row leaves playback alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastPlayPosition = viewBinder.getPlayIndex()
                    //记录当前播放下标
                    viewBinder.setPlayIndex(playPosition)
                    if (lastPlayPosition != playPosition){
                        //滚动停止，需要处理播放状态
                        viewBinder.scrollStop()
                    }
                }
            }

        })

        //点击关闭发布失败的提示弹框
        ivClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Dismissing the failure banner also resets DynamicSource so the next publish
                // starts from idle.
                rlPublishState.visibility = View.GONE
                DynamicSource.getInstance().resetPublishState()
            }

        })
        //重新发布
        tvPublishAgain.setOnClickListener { DynamicSource.getInstance().publishDynamicAgain() }
    }

    /**
     * Relies on mPresenter and viewBinder created in initWidgets.
     */
    override fun initData(savedInstanceState: Bundle?) {
        userId = intent.getStringExtra("userId")
        userName = intent.getStringExtra("userName")

        // Own list gives binder type 2 and shows the publish entry and second empty-hint line; any
        // other user gives type 1.
        mIsMyDynamic = TextUtils.equals(UserInfoConfig.getInstance().id, userId)
        if (mIsMyDynamic) {
            tvTitle.text = getString(R.string.my_dynamic)
            llPublish.visibility = View.VISIBLE
            viewBinder.setDynamicType(2)
            tvHaveNoDynamicSecond.visibility = View.VISIBLE
        } else {
            if (!userName.isNullOrEmpty())
                tvTitle.text = "${userName}的动态"
            viewBinder.setDynamicType(1)
            tvHaveNoDynamicSecond.visibility = View.GONE
        }

        // Page 0 means the result replaces the list and schedules firstFind.
        mPresenter.getDynamicList(userId, mCurrentPage)

        // 观察动态的发布
        DynamicSource.getInstance().addPublishStateListener(this)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Called for every page result. When success is false only the two refreshLayout calls and the
     * page counter rollback run, so the list, play position and empty view stay as they were.
     */
    override fun getDynamicResult(page: Int, success: Boolean, list: List<DynamicBean>?, err: String?) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        // Rolls back only for the page currently requested and above 0, so a failed refresh or a
        // late failure for an older page leaves the counter alone.
        if (!success && page > 0 && page == mCurrentPage) {
            mCurrentPage--
        }
        if (success) {
            if (page == 0) {//刷新或第一次加载
                // An empty first page clears the shared list; the toast is shown only when viewing
                // someone else.
                if (list == null || list.isEmpty()) {
                    items.clear()
                    mAdapter.items = items
                    if (!mIsMyDynamic) {
                        ToastUtils.showToast(R.string.he_have_no_dynamic)
                    }
                } else {
                    // The new Items becomes the list that later load-more pages append to.
                    items = Items(list)
                    mAdapter.items = items
                }

                // Row positions from the previous list no longer apply, so the play index is
                // cleared before firstFind looks again.
                playPosition = -1

                viewBinder.setPlayIndex(playPosition)
            } else {//加载更多
                // Load more only appends; an empty page changes nothing here.
                if (list != null && list.isNotEmpty())
                    items.addAll(list)
            }

            if (page == 0){ //第一次刷新列表，页面稳定后需要重新寻找播放的位置
                // firstFind waits 500 ms, since right after the refresh the rows are not laid out
                // yet.
                firstFind()
            }


            mAdapter.notifyDataSetChanged()
            // A null or empty page, including an empty refresh, marks no more data so load more
            // stops.
            refreshLayout.setNoMoreData(list == null || list.isEmpty())
            rlEmptyContainer.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicEvent) {
        // Type 3 marks a greeting, 2 sets reply count, 1 sets like state, 5 removes the item;
        // other types are ignored. Type 1 is also posted by likeOrCancelSuccess here, so it
        // returns to this method.
        when (event.type) {
            3 -> pickUpSuccess(event.dynamicId)
            2 -> updateCommentCount(event.dynamicId, event.replyNum)
            1 -> updateLike(event.dynamicId, event.isLike, event.likeNum)
            5 -> deleteDynamicSuccess(event.dynamicId)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: ChangeDynamicEvent) {
        // Each matching row is replaced by a parcel copy of the event bean with the row's own
        // distance kept, so the list does not hold the sender's object; every match is replaced,
        // not just the first.
        val bean = event.bean
        if (bean != null) {

            items.forEachIndexed { index, any ->
                if (any is DynamicBean) {
                    if (bean.id == any.id) {
                        val distance = any.distance
                        //复制一份新的动态数据，并保留原有的距离信息
                        val dynamic = ParcelUtils.copy(bean) as DynamicBean
                        dynamic.distance = distance

                        items[index] = dynamic
                        mAdapter.notifyItemChanged(index)
                    }
                }

            }
        }

    }

    override fun setPresenter(t: DynamicContract.Presenter?) {}

    /**
     * likeStatus 1 marks liked and adds one, any other value unlikes and subtracts one, e.g. 5
     * becomes 6. The adapter is not notified here; the posted type 1 event reaches onDynamicEvent
     * and updateLike, which rebinds the row, and other subscribers get the same values.
     */
    override fun likeOrCancelSuccess(response: LikeResponse?) {
        mAdapter.items.forEachIndexed { index ,any ->
            val id = (any as DynamicBean).id
            if (response != null && id == response.dynamicId) {
                any.isLike = response.likeStatus == 1
                if (response.likeStatus == 1) {
                    any.likeNum = any.likeNum + 1
                } else {
                    any.likeNum = any.likeNum - 1
                }
                EventBus.getDefault().post(DynamicEvent(1).withDynamicId(any.id).withLike(any.likeNum, any.isLike))
            }

        }
    }

    /**
     * Writes the absolute state and count from the event, so receiving it again leaves the same
     * values.
     */
    private fun updateLike(dynamicId: Long, isLike: Boolean, likeCount: Int) {
        mAdapter.items.forEachIndexed { index,any ->
            if ((any as DynamicBean).id == dynamicId) {
                any.isLike = isLike
                any.likeNum = likeCount
                mAdapter.notifyItemChanged(index)
            }

        }
    }

    /**
     * Stores the reply count as given and rebinds only the matching rows.
     */
    private fun updateCommentCount(dynamicId: Long, count: Int) {
        mAdapter.items.forEachIndexed { index, any ->
            if ((any as DynamicBean).id == dynamicId) {
                any.replyNum = count
                mAdapter.notifyItemChanged(index)
            }

        }
    }

    /**
     * Removes the first matching item and keeps playPosition pointing at the same row: deleting
     * the playing row clears it, deleting a row above shifts it, e.g. deleting 1 while 3 plays
     * gives 2. The labeled return stops the loop right after removeAt instead of walking the
     * shortened list.
     */
    override fun deleteDynamicSuccess(dynamicId: Long) {
        run outside@{
            val list = mAdapter.items
            list.forEachIndexed { index, any ->
                if ((any as DynamicBean).id == dynamicId) {
                    if (index == playPosition) {//清除播放守护中的位置
                        viewBinder.setPlayIndex(-1)
                        playPosition = -1
                    } else if (index < playPosition) {
                        playPosition--
                        viewBinder.setPlayIndex(playPosition)
                    }
                    list.removeAt(index)
                    mAdapter.notifyDataSetChanged()
                    return@outside
                }
            }
        }
        // Checked on both paths, so deleting the last item shows the empty view.
        rlEmptyContainer.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun deleteCommendSuccess(parentReplyId: Long?, commentId: Long) {
        //do nothing
    }

    /**
     * Sets manualGreet on each matching row and rebinds it.
     */
    private fun pickUpSuccess(dynamicId: Long) {
        mAdapter.items.forEachIndexed { index, any ->
            if ((any as DynamicBean).id == dynamicId) {
                any.manualGreet = true
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onLikeClick(bean: DynamicBean?) {
        if (bean != null)
        // Sends the item's current like state with its id; the list changes only when
        // likeOrCancelSuccess runs.
        mPresenter.likeDynamic(bean.id, bean.isLike)
    }

    override fun onCommentClick(bean: DynamicBean?) {
        if (bean != null) {
            val userId = bean.userId
            // userId 可能为空，为空时不跳转
            if (!userId.isNullOrEmpty()) {
                // true here versus false in onDynamicClick; both open the detail with
                // REQUEST_GO_DETAIL.
                DynamicDetailActivity.startForResult(this, bean, true, REQUEST_GO_DETAIL)
            }
        }
    }

    override fun onUserClick(userId: String?) {
        // On the user's own list, tapping a user does nothing.
        if (!mIsMyDynamic) {
            OVOOtherActivity.start(this, userId)
        }
    }

    override fun onImageClick(bean: DynamicBean?, imageBean: DynamicImageBean?) {
        // The helper returns an image list and start position, which go straight to the image
        // preview.
        DynamicImageHelper.Launcher.launch(bean, imageBean) { list, position ->
            LiveRoomLauncher.startImagePreview(this, position, list)
        }
    }

    override fun onDynamicClick(dynamicBean: DynamicBean?) {
        if (dynamicBean != null) {
            val userId = dynamicBean.userId
            // userId 可能为空，为空时不跳转
            if (!userId.isNullOrEmpty()) {
                DynamicDetailActivity.startForResult(this, dynamicBean, false, REQUEST_GO_DETAIL)
            }
        }

    }

    override fun onDeleteDynamic(dynamicBean: DynamicBean?) {
        // Deleting needs confirmation; only the red item calls the presenter, and the row is
        // removed later in deleteDynamicSuccess.
        ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ToastUtils.getString(R.string.confirm_to_delete_dynamic))
                .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        if (dynamicBean != null)
                            mPresenter.deleteDynamic(dynamicBean.id)
                    }

                }).show()
    }

    override fun onVideoClick(dynamicBean: DynamicBean?, view: View) {
        if (dynamicBean == null) return

        // The binder is given the clicked item before the player screen opens with the tapped
        // view.
        viewBinder.setStaticPlayer(dynamicBean)

        DynamicVideoPlayActivity.startFromActivity(this, dynamicBean, false, view)
    }

    override fun onFollowClick(userId: String?, follow: Boolean) {
    }

    /**
     * Undoes the registrations made in setEventsListeners and initData and pauses the binder's
     * playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DynamicSource.getInstance().removePublishStateListener(this)
        viewBinder.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.t("DynamicActivity").d("onActivityResult: requestCode is $requestCode")

        //发表动态
        if (requestCode == REQUEST_PUBLISH_DYNAMIC && resultCode == Activity.RESULT_OK) {
            // Resetting the page and scrolling to the top before autoRefresh makes the refresh
            // listener reload page 0 so the new post appears first.
            mCurrentPage = 0
            recyclerView.scrollToPosition(0)
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * Starts from the first visible video row and shifts play by scroll direction and how much of
     * its rlVideo view shows, using 40% of that view's height. Example, scrolling down with a 500
     * px video: row top -400 plus video offset 50 gives -350, below -200, so play moves to the
     * next row if it is a video, else -1.
     */
    fun findPlayPosition(recyclerView: RecyclerView, dx: Int, dy: Int){
        mAdapter ?: return
        recyclerView.baseline
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // -1 means no visible row has a video.
        var currentPlay = -1
        for (i in firstVisiblePosition..lastVisiblePosition) {
            //找到第一个为靠前的视频播放
            if (isVideoDynamic(i)) {
                currentPlay = i
                break
            }
        }

        // With no visible video playPosition is cleared; a row lacking rlVideo returns without
        // changing it.
        if (currentPlay >= 0) {
            val firstView = layoutManager.findViewByPosition(currentPlay)
            if (firstView != null) {

                val playView = firstView.findViewById<View>(R.id.rlVideo) ?: return
                if (dy > 0) {
                    // 向下滚动时，根据视频的可见比例决定播放位置
                    Logger.t(TAG).d("playView.top = ${playView.top}" +
                            "------ firstView.top = ${firstView.top}"
                            +"\nscreen.height = ${ScreenUtils.getScreenHeight(this)}" +
                            "------ playView.height = ${playView.height}"
                            +"-------position${currentPlay}"
                            +"------recyclerView.height${recyclerView.height}")
                    if (firstView.top < 0 && (playView.top + firstView.top < - playView.height * 0.4) ){
                        playPosition = if (currentPlay < mAdapter.itemCount &&
                                isVideoDynamic(currentPlay + 1)) currentPlay + 1 else -1
                        return
                    }

                    // Scrolling down with the row below the list top: the row keeps play when more
                    // than 40% of the video height fits between its top and the list bottom.
                    if (firstView.top > 0 && (recyclerView.height - (playView.top + firstView.top) > playView.height * 0.4)) {
                        playPosition = if (isVideoDynamic(currentPlay)) currentPlay else -1
                    }
                } else if (dy < 0) {
                    Logger.t(TAG).d("playView.top = ${playView.top}" +
                            "------ firstView.top = ${firstView.top}"
                            +"\nscreen.height = ${ScreenUtils.getScreenHeight(this)}" +
                            "------ playView.height = ${playView.height}"
                            +"-------position${currentPlay}"
                            +"------recyclerView.height${recyclerView.height}")

                    // Scrolling up with the row partly above the top: it takes play when less than
                    // 40% of the video is hidden.
                    if (firstView.top < 0 && (playView.top + firstView.top > - playView.height * 0.4)) {
                        playPosition = if (isVideoDynamic(currentPlay)) currentPlay else -1
                        return
                    }

                    // Scrolling up with the row below the top: if under 40% of the video fits on
                    // screen, play moves to the previous row when that is a video.
                    if (firstView.top > 0 && (recyclerView.height - (playView.top + firstView.top)) < (playView.height * 0.4)) {

                        playPosition = if (currentPlay > 0 && isVideoDynamic(currentPlay - 1)) currentPlay - 1 else -1
                    }
                }


            }
        } else {
            playPosition = -1
        }
    }

    /**
     * True only for an in-range index whose item has videoInfo with a non-empty videoUrl, so
     * callers can probe currentPlay ± 1 without range checks.
     */
    fun isVideoDynamic(index: Int): Boolean{
        mAdapter ?: return false
        if (index >= 0 && index < mAdapter.itemCount) {
            val any = mAdapter.items[index] as DynamicBean
            any.videoInfo?.apply {
                if (!videoUrl.isNullOrEmpty()) return true
            }

        }
        return false
    }

    /*
    初次刷新列表时，页面还在动画之中，导致无法寻找第一个播放的位置
     */
    private fun firstFind() {

        postDelayed(Runnable {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

            var currentPlay = -1
            for (i in firstVisiblePosition..lastVisiblePosition) {
                //找到第一个为靠前的视频播放
                if (isVideoDynamic(i)) {
                    currentPlay = i
                    break
                }
            }

            playPosition = currentPlay

            if (viewBinder.getPlayIndex() != playPosition) {
                viewBinder.setPlayIndex(playPosition)

                if (playPosition >= 0) {
                    mAdapter.notifyItemChanged(playPosition)
                }


            }
        }, 500)
    }


    /**
     * -1 shows the publishing look, 1 updates progress, 2 shows success, 3 shows failure with
     * close and retry, 0 hides the banner; nothing happens if the banner view is gone or this is
     * not the user's own list.
     */
    override fun onPublishStateChange(publishState: Int, mediaType: Int, videoPath: String?, progress: Int) {
        if (rlPublishState == null || !mIsMyDynamic) return
        if (publishState == -1) {

            val progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
            progressBar.progressDrawable = progressDrawable
            ivState.setImageResource(R.drawable.icon_moments_sending)
            tvState.setText(R.string.dynamic_state_publishing)

            ivClose.visibility = View.GONE
            tvPublishAgain.visibility = View.GONE
            rlPublishState.visibility = View.VISIBLE


        } else if (publishState == 1) {
            // The animated setProgress overload exists only from API 24.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true)
            } else {
                progressBar.progress = progress
            }

            // A progress update that finds the banner hidden rebuilds the publishing look before
            // showing it.
            if (rlPublishState.visibility == View.GONE) {
                val progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
                progressBar.progressDrawable = progressDrawable
                ivState.setImageResource(R.drawable.icon_moments_sending)
                tvState.setText(R.string.dynamic_state_publishing)

                ivClose.visibility = View.GONE
                tvPublishAgain.visibility = View.GONE
                rlPublishState.visibility = View.VISIBLE

            }
        } else if (publishState == 2) {

            if (rlPublishState.visibility == View.GONE)
                rlPublishState.visibility = View.VISIBLE

            // mediaType 1 shows the publish-success text, any other value the upload-success text.
            if (mediaType == 1) {
                tvState.setText(R.string.dynamic_state_publish_success)
            } else {
                tvState.setText(R.string.dynamic_state_upload_success)
            }
            ivState.setImageResource(R.drawable.icon_moments_send_ok)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true)
            } else {
                progressBar.progress = progress
            }

            // Hidden after 2000 ms by handleMessage, which also resets DynamicSource and refreshes
            // the list.
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 2000)
        } else if (publishState == 3) {

            // Progress is written only when the banner was hidden; otherwise the bar keeps its
            // last value under the failure drawable.
            if (rlPublishState.visibility == View.GONE) {
                rlPublishState.visibility = View.VISIBLE
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true)
                } else {
                    progressBar.progress = progress
                }
            }


            ivState.setImageResource(R.drawable.icon_moments_send_fail)
            tvState.setText(R.string.dynamic_state_publish_fail)

            ivClose.visibility = View.VISIBLE
            tvPublishAgain.visibility = View.VISIBLE
            val drawable = resources?.getDrawable(R.drawable.progress_dynamic_publish_fail)
            progressBar.progressDrawable = drawable
        } else if (publishState == 0) { //空闲状态
            rlPublishState.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinder.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewBinder.onPause()
    }

    /**
     * MSG_HIDE_TIP is the only message handled; it closes the success banner, resets publish state
     * and reloads from page 0.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null) {
            when (msg.what) {
                MSG_HIDE_TIP -> {
                    rlPublishState.visibility = View.GONE
                    DynamicSource.getInstance().resetPublishState()
                    refreshLayout.autoRefresh()

                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_user_dynamic
    }
}
