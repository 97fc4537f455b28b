/*
 * Shows one feed post (a DynamicBean) at the top of a list with its first-level comments below it,
 * and lets the user like, comment, reply, report or delete. initWidgets reads the intent extras
 * into dynamicId, the scroll flag and any preset reply target. initData shows a passed bean at
 * once and asks the presenter for the detail and the first comment page, and the presenter's
 * callbacks update dynamicBean and replyList. updateDynamicData and updateCommentData rebuild the
 * adapter list as the bean at index 0 followed by replyList. Count changes made here are posted on
 * EventBus as DynamicEvent, and events posted elsewhere are folded back in through onDynamicEvent.
 */
package com.lormedex.feizao.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.feizao.activities.ReportActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.DynamicDetailPresenter
import com.lormedex.feizao.dynamic.DynamicImageHelper
import com.lormedex.feizao.dynamic.event.DynamicBeanEvent
import com.lormedex.feizao.dynamic.event.DynamicEvent
import com.lormedex.feizao.dynamic.interfaces.DynamicContract
import com.lormedex.feizao.dynamic.interfaces.OnCommentItemClickListener
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.lormedex.feizao.dynamic.model.DynamicDetailBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean
import com.lormedex.feizao.dynamic.model.LikeResponse
import com.lormedex.feizao.dynamic.viewbinder.DynamicCommentBinder
import com.lormedex.feizao.dynamic.viewbinder.DynamicDetailBinder
import com.lormedex.feizao.emoji.SelectFaceHelper
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.orhanobut.logger.Logger
import com.kuaikanhaozb.tv.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_dynamic_detail.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.keyboard.KeyboardHeightProvider
import tv.zenlemex.core.keyboard.KeyboardPanelsSwitcher
import tv.zenlemex.core.util.CountFormatter
import tv.zenlemex.core.util.ToastUtils

/**
 * <b>功能描述：</b>动态详情
 */
class DynamicDetailActivity : BaseMFragmentActivity(), DynamicContract.DetailView, OnCommentItemClickListener, OnDynamicViewClickListener {
    /**
     * Views in this layout are reached through the kotlinx synthetic import, so they are only
     * usable once this layout is set.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_dynamic_detail
    }

    /**
     * Created once in initWidgets; its two callbacks edit etInput at the cursor position instead
     * of appending at the end.
     */
    private var faceHelper: SelectFaceHelper? = null

    /**
     * Starts from DETAIL_ID_KEY but is overwritten by the bean's id when a full bean was passed;
     * used for the detail and comment-page requests and in every EventBus post from this page.
     */
    private var dynamicId: Long = 0
    /**
     * When true, the first list rebuild that holds the post plus at least one comment scrolls past
     * the post; hasScrolledToComment makes that happen only once.
     */
    private var scrollToComment = false
    private var hasScrolledToComment = false
    /**
     * Null until the intent carries a bean or getDynamicDetailResult succeeds, so many handlers
     * check it first; updateCommentCount and updateLikeView use it with !! and must only run after
     * such a check.
     */
    private var dynamicBean: DynamicBean? = null
    /**
     * Its list holds the post at index 0 followed by the comments of replyList; each class is
     * drawn by the binder registered for it in initRecyclerView.
     */
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var presenter: DynamicContract.DetailPresenter
    /**
     * Paging cursor for comments: 0 for the request in initData, then the commentId of the last
     * comment in the latest non-empty page.
     */
    private var currentLastId: Long = 0

    // UI
    private lateinit var detailBinder: DynamicDetailBinder
    /**
     * Both binders receive this activity as listener, so taps inside rows come back to the
     * OnCommentItemClickListener and OnDynamicViewClickListener methods below.
     */
    private lateinit var commentBinder: DynamicCommentBinder
    private lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager

    // 回复相关
    private var replyId: Long = 0
    /**
     * Together with replyId, marks the comment being answered; publishComment sends replyId, and
     * resetInput sets it back to 0 and clears the nickname after a successful send.
     */
    private var replyNickName: String? = null

    // 软键盘相关
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    /**
     * Switches between the soft keyboard and the emoji panel; built in initKeyboardPanel, so
     * onStop, onBackPressed and the input show/hide methods rely on initWidgets having run.
     */
    private lateinit var keyboardPanelsSwitcher: KeyboardPanelsSwitcher

    /**
     * First-level comments in display order; page results replace or extend it, commentSuccess
     * prepends to it, and updateCommentData copies it into the adapter behind the post.
     */
    private var replyList: MutableList<DynamicCommentBean> = ArrayList()

    /**
     * Registers for EventBus before anything else so events from the comment-detail page reach
     * this page for its whole life; onDestroy unregisters. Then builds presenter, emoji helper,
     * list and keyboard panel, which the later lateinit uses depend on.
     */
    override fun initWidgets() {
        EventBus.getDefault().register(this)
        dynamicBean = intent.getParcelableExtra(DETAIL_DATA_KEY)
        dynamicId = intent.getLongExtra(DETAIL_ID_KEY, 0)
        scrollToComment = intent.getBooleanExtra(DETAIL_SCROLL_KEY, false)
        replyId = intent.getLongExtra(DETAIL_REPLY_ID_KEY, 0)
        replyNickName = intent.getStringExtra(DETAIL_REPLY_NICKNAME_KEY)
        // startForResult and startFromFragment send only the bean, so its id has to be copied into
        // dynamicId here.
        if (null != dynamicBean) { //为了获取 id
            dynamicId = dynamicBean!!.id
        }

        presenter = DynamicDetailPresenter(this)
        tvTitle.text = getString(R.string.dynamic_detail)
        if (null == faceHelper) {
            faceHelper = SelectFaceHelper(mActivity, panelEmoji)
            faceHelper?.setOnEmojiSelectListener(object : SelectFaceHelper.OnEmojiSelectListener {
                override fun onEmojiSelected(emoji: SpannableString) {
                    // Inserting at selectionStart keeps the emoji where the cursor is, even in the
                    // middle of the text.
                    etInput.text.insert(etInput.selectionStart, emoji)
                }

                override fun onEmojiDelete() {
                    val selectionStart: Int = etInput.selectionStart
                    val inputMessage: String = etInput.text.toString()
                    // With the cursor at position 0 there is nothing before it, so nothing is
                    // deleted.
                    if (selectionStart > 0) {
                        val charS = inputMessage.substring(selectionStart - 1)
                        // substring(selectionStart - 1) covers everything from the character
                        // before the cursor to the end, so this matches only when "]" is the last
                        // character. The delete then runs from the last "[" before the cursor up to
                        // the cursor.
                        if ("]" == charS) {
                            // The search runs backward from the "]" itself; for the text "ab[x]"
                            // with the cursor at 5 it finds index 2 and deletes "[x]" in one step.
                            val temp = inputMessage.lastIndexOf("[", selectionStart - 1)
                            if (temp >= 0) {
                                etInput.text.delete(temp, selectionStart)
                                return
                            }
                        }
                        // Plain backspace: reached when the tail is not a lone "]" or no "[" comes
                        // before it, and removes only the one character before the cursor.
                        etInput.text.delete(selectionStart - 1, selectionStart)
                    }
                }

            })
        }
        initRecyclerView()
        initKeyboardPanel()

        // Returns true only for Enter key events, so those are consumed; editor actions without a
        // key event (event null) are not consumed.
        etInput.setOnEditorActionListener { _, _, event -> event != null && event.keyCode == KeyEvent.KEYCODE_ENTER }
    }

    /**
     * Leaving the foreground hides both the keyboard and the emoji panel.
     */
    override fun onStop() {
        super.onStop()
        keyboardPanelsSwitcher.hideAll()
    }

    /**
     * The height provider is handed to the switcher and started here, and closed again in
     * onDestroy. Only the emoji panel is bound, toggled by ivEmoji.
     */
    private fun initKeyboardPanel() {
        keyboardHeightProvider = KeyboardHeightProvider(this)
        keyboardPanelsSwitcher = KeyboardPanelsSwitcher(panelRoot, etInput)
        keyboardPanelsSwitcher.setKeyboardHeightProvider(keyboardHeightProvider)
        keyboardHeightProvider.start()
        keyboardPanelsSwitcher.bindPanels(null, KeyboardPanelsSwitcher.Panel(ivEmoji, panelEmoji))
        // A tap on groupInput hides the keyboard and the emoji panel, then the whole input group.
        groupInput.setOnClickListener {
            keyboardPanelsSwitcher.hideAll() //隐藏键盘和私有面板
            groupInput.visibility = View.GONE
        }
    }

    /**
     * Items are mapped to binders by class, so one adapter list can mix a DynamicBean with
     * DynamicCommentBean rows.
     */
    private fun initRecyclerView() {
        commentBinder = DynamicCommentBinder(this, this)
        detailBinder = DynamicDetailBinder(this, this)
        adapter = MultiTypeAdapter()
        adapter.register(DynamicCommentBean::class.java, commentBinder)
        adapter.register(DynamicBean::class.java, detailBinder)
        layoutManager = LinearLayoutManager(this)
        recyclerViewComment.layoutManager = layoutManager
        recyclerViewComment.adapter = adapter
        // Turning off change animations removes the cross-fade when a single row is redrawn, as
        // commentSuccess does with notifyItemChanged; if the animator is not a SimpleItemAnimator
        // the cast throws, and the exception is caught and printed.
        try {
            val itemAnimator = recyclerViewComment.itemAnimator as SimpleItemAnimator
            itemAnimator.supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setEventsListeners() {
        // The top-right button is always visible, and what it does depends on who owns the post.
        rlRightImage.visibility = View.VISIBLE
        rlBack.setOnClickListener {
            onBackPressed()
        }
        tvCommentNow.setOnClickListener {
            OperationHelper.build().onEvent("Click_BottomCommentBT_InMomentsDetailPage")
            showCommentInputLayout()
        }
        tvCommentCount.setOnClickListener {
            OperationHelper.build().onEvent("Click_CommentBT_InMomentsDetailPage")
            showCommentInputLayout()
        }
        ivComment.setOnClickListener {
            OperationHelper.build().onEvent("Click_CommentBT_InMomentsDetailPage")
            showCommentInputLayout()
        }
        // The owner gets the delete confirmation, anyone else the report sheet; before the bean is
        // known the tap does nothing.
        rlRightImage.setOnClickListener {
            if (null == dynamicBean) {
                return@setOnClickListener
            }
            val currentUserId: CharSequence? = UserInfoConfig.getInstance().id
            if (TextUtils.equals(currentUserId, dynamicBean!!.userId)) {
                onDeleteDynamic(dynamicBean)
            } else {
                showReportDialog(dynamicBean!!)
            }
        }
        btnSend.setOnClickListener {
            if (Utils.isFastDoubleClick(500)) {
                return@setOnClickListener
            }
            OperationHelper.build().onEvent("Click_PublishBT_InCommentBox")
            publishComment()
        }
        // dynamicBean.like changes only in likeOrCancelSuccess, so the check below runs on the
        // bean's like state at the time of the tap: the thumb-up animation plays when that state
        // is false, and is skipped when it is true.
        ivIsLike.setOnClickListener {
            OperationHelper.build().onEvent("Click_LikeBT_InMomentsDetailPage")
            if (null == dynamicBean) {
                return@setOnClickListener
            }
            onLikeClick(dynamicBean)
            if (dynamicBean!!.like) {
                return@setOnClickListener
            }
            setupThumbUpAnim()
        }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Uses the trimmed text, so input of only spaces keeps the send button disabled.
                btnSend.isEnabled = getInputMessage().isNotEmpty()
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

        })
        // Only loading more is used: pull-to-refresh is off, and each load asks for the page after
        // currentLastId.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                presenter.getDynamicComment(dynamicId, currentLastId)
            }
        })
        recyclerViewComment.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The "newest comments" label appears once the post row at position 0 is no longer
                // the first visible row.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    tvNewestCommentCount.visibility = View.VISIBLE
                } else {
                    tvNewestCommentCount.visibility = View.GONE
                }

                checkVideoShouldAutoPlay(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The detail binder is told whenever scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detailBinder.onScrollIdle()
                }
            }
        })
    }

    /**
     * Parses thumbup.svga and plays it on svgaThumbUpAnim. ivIsLike is hidden as soon as parsing
     * starts and shown again from onFinished, so the like button reappears once the animation has
     * ended.
     */
    private fun setupThumbUpAnim() {
        SVGAParser(this).parse("thumbup.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaThumbUpAnim.setVideoItem(videoItem)
                svgaThumbUpAnim.startAnimation()
            }

            override fun onError() {

            }

        })
        ivIsLike.visibility = View.GONE
        svgaThumbUpAnim.setCallback(object : SVGACallback {
            override fun onFinished() {
                ivIsLike.visibility = View.VISIBLE
            }

            override fun onPause() {
            }
            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

        })


    }

    /**
     * Undoes what initWidgets and initData started: closes the height provider, unregisters from
     * EventBus and releases the detail binder.
     */
    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider.close()
        EventBus.getDefault().unregister(this)
        detailBinder.release()
    }

    /**
     * 动态数据刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicEvent) {
        // Type 4 carries a first-level comment back from the comment-detail page. Rows are matched
        // by commentId; the row takes over replies and totalReply, and the change in totalReply is
        // added to the post's replyNum.
        if (event.type == 4 && null != event.comment) {
            val items: List<*> = adapter.items
            var index = -1
            for (i in items.indices) {
                if (items[i] is DynamicCommentBean) {
                    val commentBean = items[i] as DynamicCommentBean
                    if (commentBean.commentId == event.comment!!.commentId) {
                        index = i
                        val originReplyCount = commentBean.totalReply
                        commentBean.replies = event.comment!!.replies
                        commentBean.totalReply = event.comment!!.totalReply
                        if (null != dynamicBean) {
                            // Example: totalReply going from 5 to 3 gives -2, so a replyNum of 20
                            // becomes 18; when isDelete is set, one more is taken off for the
                            // deleted comment itself, giving 17.
                            val totalCount = commentBean.totalReply - originReplyCount
                            dynamicBean!!.replyNum += totalCount
                            if (event.isDelete) {
                                dynamicBean!!.replyNum--
                            }
                            Logger.d("从二级评论页面返回后，该一级评论下的二级评论数：${event.comment?.totalReply}, 该动态的评论总数：${dynamicBean?.replyNum}")
                            // The new total is posted again as type 2 so other pages showing this
                            // post can update its comment count.
                            EventBus.getDefault().post(DynamicEvent(2).withDynamicId(dynamicId).withReplyNum(dynamicBean!!.replyNum))
                            updateCommentCount()
                        }

                        // Replies changed without a delete, so every row is redrawn.
                        if (!event.isDelete) {
                            Logger.d("删除二级评论并更新")
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            // On delete the matched row is removed from the adapter list, and the event's comment
            // from replyList by the list's equality test; if no row matched, nothing is removed.
            if (event.isDelete) {
                //仅更新存在的数据
                if (index != -1) {
                    val comment = event.comment
                    if (comment != null) {
                        replyList.remove(comment)
                    }
                    Logger.d("删除一级评论并更新")
                    adapter.items.removeAt(index)
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (event.type == 3) {
            // Type 3 only affects the shown post when its id matches; see updateLikeStatus.
            updateLikeStatus(event.dynamicId)
        } else if (event.type == 1) {
            // Type 1 copies a like state and count set elsewhere onto the bean and redraws it.
            if (dynamicBean != null) {
                dynamicBean!!.like = event.isLike
                dynamicBean!!.likeNum = event.likeNum
                updateDynamicData()
            }
        }
    }

    /**
     * Ignores events for other posts or before the bean is loaded; otherwise sets manualGreet to
     * true and redraws the post.
     */
    private fun updateLikeStatus(dynamicId: Long) {
        if (null == dynamicBean) {
            return
        }
        if (dynamicId != dynamicBean!!.id) {
            return
        }
        if (!dynamicBean!!.manualGreet) {
            dynamicBean!!.manualGreet = true
        }
        updateDynamicData()
    }

    /**
     * Stores the follow state on the shown bean and redraws it; the userId argument is not
     * compared with the post's author.
     */
    override fun followSuccess(isFollow: Boolean, userId: String?) {
        //设置关注状态
        dynamicBean?.let {
            it.attention = isFollow
            updateDynamicData()
        }
    }

    /**
     * Returns the trimmed input, or an empty string when etInput is null.
     */
    private fun getInputMessage(): String {
        return if (null == etInput) {
            ""
        } else etInput.text.toString().trim()
    }

    /**
     * Needs presenter and detailBinder from initWidgets. A passed bean is drawn at once, then the
     * detail and the first comment page are requested with currentLastId still 0.
     */
    override fun initData(bundle: Bundle?) {
        if (null != dynamicBean) {
            updateDynamicData()

        }
        presenter.getDynamicDetail(dynamicId)

        presenter.getDynamicComment(dynamicId, currentLastId)

        detailBinder.resume()
    }

    /**
     * Given to the presenter through the view contract as the lifecycle owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this

    }

    /**
     * 点赞返回
     */
    override fun likeOrCancelSuccess(response: LikeResponse?) {
        // A likeStatus of 1 means liked: like becomes true and likeNum goes up by one, for example
        // from 7 to 8; any other status sets like to false and takes one off. The new state is
        // then posted as type 1.
        response?.let {
            dynamicBean?.let { item ->
                item.like = it.likeStatus == 1
                if (it.likeStatus == 1) {
                    item.likeNum++
                } else {
                    item.likeNum--
                }
                updateLikeView()
                updateDynamicData()
                EventBus.getDefault().post(DynamicEvent(1)
                        .withDynamicId(dynamicId)
                        .withLike(item.likeNum, item.like))
            }
        }
    }

    /**
     * 删除动态成功，退出本页面.
     */
    override fun deleteDynamicSuccess(dynamicId: Long) {
        // Posts type 5 with this page's dynamicId so lists can drop the post, then closes without
        // setting a result.
        ToastUtils.showToast(com.lormedex.feizao.R.string.im_delete_success)
        // 刷新
        EventBus.getDefault().post(DynamicEvent(5).withDynamicId(this.dynamicId))
        finish()
    }

    /**
     * Sends the id with the current like flag; the answer arrives in likeOrCancelSuccess.
     */
    override fun onLikeClick(bean: DynamicBean?) {
        if (bean != null) {
            // 点赞功能
            presenter.likeOrCancel(bean.id, bean.like)
        }
    }

    /**
     * Opens another user's profile; a tap on the current user's own id does nothing.
     */
    override fun onUserClick(userId: String?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        if (!TextUtils.equals(UserInfoConfig.getInstance().id, userId)) {
            OperationHelper.build().onEvent("Click_ProfilePage_InMomentsDetailPage")
            OVOOtherActivity.start(this, userId)
        }
    }

    /**
     * The result comes back through followSuccess.
     */
    override fun onFollowClick(userId: String?, follow: Boolean) {
        presenter.followOrCancel(follow, userId)
    }

    /**
     * Opens the comment-detail page for the tapped first-level comment; while the bean is not
     * loaded the owner id is passed as an empty string.
     */
    override fun onCommentClick(bean: DynamicCommentBean?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        if (bean != null) {
            OperationHelper.build().onEvent("Click_InCommentDetailPage")
            val dynamicOwnerId = dynamicBean?.userId ?: ""
            CommentDetailActivity.startThis(this, dynamicId, dynamicOwnerId, bean)
        }
    }

    /**
     * DynamicImageHelper.Launcher works out the image list and start position from the bean and
     * the tapped image, and those go to the image preview.
     */
    override fun onImageClick(bean: DynamicBean?, imageInfo: DynamicImageBean?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        DynamicImageHelper.Launcher.launch(bean, imageInfo) { list: List<String>, position: Int ->
            LiveRoomLauncher.startImagePreview(this, position, list)
        }
    }

    /**
     * On success the fetched item becomes dynamicBean, is posted as DynamicBeanEvent and redrawn,
     * and the input hint shows the preset reply nickname only when both reply extras were set.
     */
    override fun getDynamicDetailResult(success: Boolean, item: DynamicDetailBean?, code: Int, err: String?) {

        if (success) {
            dynamicBean = item as DynamicBean
            // 赋值并刷新数据
            if (null != dynamicBean) { //通知外部一级评论页
                EventBus.getDefault().post(DynamicBeanEvent(dynamicBean!!))
            }
            updateDynamicData()
            if (replyId != 0L && !TextUtils.isEmpty(replyNickName)) {
                etInput.hint = "回复 $replyNickName:"
            } else {
                etInput.setHint(R.string.write_comment)
            }
        } else {
            // Any other failure code leaves the page open with whatever is already shown.
            if (code == 50206) { //动态已经被删除
                EventBus.getDefault().post(DynamicEvent(5).withDynamicId(dynamicId))
                finish()
            }
        }
    }

    /**
     * Load-more is ended first whatever the outcome. A type of 0 replaces replyList with the page,
     * or clears it when the page is empty; any other type appends the page.
     */
    override fun getDynamicCommentResult(success: Boolean, type: Long, list: MutableList<DynamicCommentBean>?) {
        refreshLayout.finishLoadMore()
        if (success) {
            if (type == 0L) {
                if (null != list && list.isNotEmpty()) {
                    replyList = list
                } else {
                    replyList.clear()
                }
            } else {
                if (null != list && list.isNotEmpty()) {
                    replyList.addAll(list)
                }
            }

            if (null != list && list.isNotEmpty()) {
                // The last comment's id becomes the cursor for the next load; an empty page leaves
                // the cursor unchanged.
                currentLastId = list[list.size - 1].commentId
            }

            // A page with fewer than 10 items ends paging: a page of 7 sets no-more-data, while a
            // page of 10 allows another load.
            refreshLayout.setNoMoreData(list == null || list.isEmpty() || list.size < 10)
            // Comments are only drawn once the post is known; if they arrive first,
            // updateDynamicData adds them when it finds only the post in the list.
            if (null != dynamicBean) {
                updateCommentData()
            }
        }
    }

    /**
     * Asks for confirmation first; the delete request's answer arrives in deleteDynamicSuccess.
     */
    override fun onDeleteDynamic(item: DynamicBean?) {
        ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(ToastUtils.getString(R.string.confirm_to_delete_dynamic))
                .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, ActionSheetDialog.OnSheetItemClickListener {
                    if (null != item) {
                        OperationHelper.build().onEvent("Click_MoreDeleteBT_InMomentsDetailPage")
                        presenter.deleteDynamic(item.id)
                    }
                }).show()
    }

    /**
     * This page has no action for this listener callback.
     */
    override fun onMoreCommentClick(item: DynamicBean?) {

    }

    /**
     * This page has no action for this listener callback.
     */
    override fun onDynamicClick(item: DynamicBean?) {

    }

    override fun setPresenter(t: DynamicContract.Presenter?) {
    }

    /**
     * A null replyId means commendId is a first-level comment; otherwise replyId is its parent and
     * commendId the reply. The work is done on a copy of replyList that replaces it at the end.
     */
    override fun deleteCommendSuccess(replyId: Long?, commendId: Long) {
        val currentList = ArrayList(replyList)
        val firstCommendId = replyId ?: commendId
        var index = -1
        var deleteCount = 0
        for (i in currentList.indices) {
            val commend = currentList[i]
            Logger.d("在动态详情遍历的时候，当前一级评论的 Id : ${commend.commentId}, 删除的评论的一级评论的 id ：${firstCommendId}")
            if (firstCommendId == commend.commentId) {
                index = i
                // Example: deleting a first-level comment with totalReply 4 sets deleteCount to 5
                // and its totalReply to 0; deleting a reply sets deleteCount to 1 and lowers the
                // parent's totalReply by one.
                if (replyId == null) { // 删除的是一级评论
                    // 所有回复的数量加评论者本身
                    deleteCount = 1

                    deleteCount += commend.totalReply
                    commend.totalReply = 0

                } else { // 删除的是二级评论
                    deleteCount = 1
                    commend.totalReply--
                }
                Logger.d("找到了对应的一级评论后，一级评论剩下的二级评论数量:${commend.totalReply} , deleteCount: $deleteCount")
            }
        }
        // When the parent is not among the loaded pages nothing changes, replyNum included.
        if (index == -1) {
            return
        }
        //成功后减少显示评论量

        dynamicBean?.let {
            // The copy is shallow, so the totalReply changes above already apply to the objects in
            // replyList; the list itself is only rebuilt when a bean is loaded.
            it.replyNum -= deleteCount
            Logger.d("删除的数量为：$deleteCount,动态详情顶部的总数量为：${it.replyNum}")
            if (replyId == null) { // 如果是一级评论，直接删除它即可
                currentList.removeAt(index)
            } else { // 如果是二级评论，需要删除该一级评论下的该二级评论。
                val currentCommend = currentList[index]
                // The reply is removed from the parent's replies only if it is found there; with
                // duplicate ids the last match is removed.
                currentCommend.replies?.let { list ->
                    var removeIndex = -1
                    for (k in list.indices) {
                        if (list[k].commentId == commendId) {
                            removeIndex = k
                        }
                    }
                    if (removeIndex != -1) {
                        list.removeAt(removeIndex)
                    }
                }
            }
            // Rebuilds the adapter list as post followed by comments, then updates the count views
            // and posts the new total as type 2.
            val items = Items()
            items.add(it)
            replyList = currentList
            items.addAll(replyList)
            adapter.items = items
            adapter.notifyDataSetChanged()
            updateCommentCount()
            EventBus.getDefault().post(DynamicEvent(2).withDynamicId(dynamicId).withReplyNum(it.replyNum))
        }
    }


    /**
     * 评论成功
     */
    override fun commentSuccess(item: DynamicCommentBean?) {
        // 直接插入评论
        resetInput()
        // The input is cleared and closed first; replyNum goes up by one for any new comment or
        // reply and is posted as type 2.
        hideCommentInputLayout()
        dynamicBean?.let {
            it.replyNum += 1

            updateDynamicData()
            EventBus.getDefault().post(DynamicEvent(2).withDynamicId(dynamicId).withReplyNum(it.replyNum))
        }
        if (item != null) {
            val parentReplyId = item.replyId
            // A replyId of 0 on the new comment puts it at the top of replyList; a reply is added
            // to every adapter row whose containsReply accepts it, and that row is redrawn.
            if (parentReplyId == 0L) {
                replyList.add(0, item)
            } else {
                val items: List<*>? = adapter.items
                if (items != null) {
                    for (i in items.indices) {
                        if (items[i] is DynamicCommentBean) {
                            val replyBean = items[i] as DynamicCommentBean
                            if (replyBean.containsReply(item)) {
                                replyBean.addReply(item)
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }

        // Rebuilds the whole list so a new first-level comment appears right under the post.
        updateCommentData()
    }

    /**
     * The sheet always offers Reply; Report is added for other users' comments, and Delete for the
     * post owner or the comment's author.
     */
    override fun onCommentItemClick(commentId: Long, userId: String, userName: String, parentReplyId: Long?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        val dialog = ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.reply), ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener {
                    OperationHelper.build().onEvent("Click_ReplayBT_InMomentsDetailPage")
                    // The reply target stays set until resetInput runs after a successful send,
                    // and publishComment sends it as replyId.
                    replyId = commentId
                    replyNickName = userName
                    etInput.hint = "回复 $userName:"
                    showCommentInputLayout()
                })
        if (userId != UserInfoConfig.getInstance().id) {
            dialog.addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener {
                OperationHelper.build().onEvent("Click_ReportBT_InMomentsDetailPage")
                toReportActivity(commentId.toString(), false)
            })
        }
        if (UserInfoConfig.getInstance().id == dynamicBean?.userId || userId == UserInfoConfig.getInstance().id) {
            dialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, ActionSheetDialog.OnSheetItemClickListener {
                OperationHelper.build().onEvent("Click_DeleteBT_InMomentsDetailPage")
                showDeleteCommentDialog(commentId, parentReplyId)
            })
        }
        dialog.show()
    }

    /**
     * Asks for confirmation; parentReplyId is passed unchanged to the presenter.
     */
    private fun showDeleteCommentDialog(commentId: Long, parentReplyId: Long?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(ToastUtils.getString(R.string.confirm_to_delete_reply))
                .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, ActionSheetDialog.OnSheetItemClickListener {
                    presenter.deleteComment(commentId, parentReplyId)
                }).show()
    }

    /**
     * Unlike onUserClick, this opens the profile even for the current user's own id.
     */
    override fun onProfileClick(userId: String?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        OperationHelper.build().onEvent("Click_ProfilePage_InMomentsDetailPage")
        OVOOtherActivity.start(this, userId)
    }


    /**
     * Rebuilds the list from scratch: the post first, when known, then every comment in replyList.
     */
    private fun updateCommentData() {
        val items = Items(replyList)
        val curDynamicBean: DynamicBean? = dynamicBean
        // 加入占位
        if (null != curDynamicBean) {
            items.add(0, curDynamicBean)
        }

        adapter.items = items
        adapter.notifyDataSetChanged()
        // Needs at least the post and one comment. The 500 ms delay lets rows lay out; if the post
        // row has a height, the list smooth-scrolls by exactly that height, otherwise it jumps to
        // position 1 with a top offset of 0.
        if (scrollToComment && !hasScrolledToComment) {
            if (adapter.itemCount > 1) {
                hasScrolledToComment = true
                postDelayed({
                    if (recyclerViewComment.getChildAt(0).height > 0) {
                        recyclerViewComment.smoothScrollBy(0, recyclerViewComment.getChildAt(0).height)
                    } else {
                        recyclerViewComment.scrollToPosition(1)
                        val manager: androidx.recyclerview.widget.LinearLayoutManager = recyclerViewComment.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                        manager.scrollToPositionWithOffset(1, 0)
                    }
                }, 500)
            }
        }

    }

    /**
     * The inline video is stopped before the full-screen player opens.
     */
    override fun onVideoClick(bean: DynamicBean?, view: View) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        detailBinder.stopVideo()

        DynamicVideoPlayActivity.startFromActivity(this, bean, false, view)
    }

    /**
     * Needs a non-null dynamicBean. With replyNum 0 the counter is made INVISIBLE, which keeps its
     * space in the layout.
     */
    private fun updateCommentCount() {
        tvNewestCommentCount.text = ToastUtils.getString(R.string.newest_comment_count, dynamicBean!!.replyNum)
        tvCommentCount.text = CountFormatter.format(dynamicBean!!.replyNum)
        if (dynamicBean!!.replyNum > 0) {
            tvCommentCount.visibility = View.VISIBLE
        } else {
            tvCommentCount.visibility = View.INVISIBLE
        }
    }

    /**
     * Keeps the current bean at index 0: an empty list becomes just the bean, and an existing bean
     * at index 0 is replaced in a new list.
     */
    private fun updateDynamicData() {
        if (null == dynamicBean) {
            return
        }
        tvNewestCommentCount.text = ToastUtils.getString(R.string.newest_comment_count, dynamicBean!!.replyNum)
        updateLikeView()

        val currentUserId: CharSequence? = UserInfoConfig.getInstance().id
        if (TextUtils.equals(currentUserId, dynamicBean!!.userId)) { //编辑
            // Style 4 for the viewer's own post and 3 for anyone else's, matching the delete or
            // report action of rlRightImage.
            detailBinder.setRightStyle(4)
        } else {//举报
            detailBinder.setRightStyle(3)
        }

        val adapterItems = adapter.items
        if (adapterItems.isNullOrEmpty()) {
            adapter.items = mutableListOf(dynamicBean)
            adapter.notifyDataSetChanged()
        } else {
            if (adapter.items[0] is DynamicBean) {
                val items = Items(adapter.items)
                items[0] = dynamicBean
                adapter.items = items
                adapter.notifyDataSetChanged()
            } else {
                val items = Items(adapter.items)
                items.add(0, dynamicBean)
                adapter.notifyItemInserted(0)
            }
        }
        // When the list holds only the post but comments were already loaded, they are added
        // through updateCommentData.
        if (adapter.itemCount == 1) {
            if (replyList.isNotEmpty()) {
                updateCommentData()
            }
        }
    }

    /**
     * Needs a non-null dynamicBean; also updates the comment counts through updateCommentCount.
     */
    private fun updateLikeView() {
        tvLikeCount.text = CountFormatter.format(dynamicBean!!.likeNum)
        if (dynamicBean!!.likeNum > 0) {
            tvLikeCount.visibility = View.VISIBLE
        } else {
            tvLikeCount.visibility = View.INVISIBLE
        }
        if (dynamicBean!!.like) {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_pre)
        } else {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_nor)
        }
        updateCommentCount()
    }


    /**
     * The empty check uses the untrimmed text; the content is sent with the current replyId, and
     * nothing is sent before the bean is loaded.
     */
    private fun publishComment() {
        if (etInput.text.toString().isEmpty()) {
            ToastUtils.showToast(getString(R.string.please_input_comment_content))
            return
        }
        if (dynamicBean != null) {
            val content = etInput.text.toString()
            presenter.publishComment(dynamicBean!!.id, replyId, content)
        }
    }

    /**
     * Puts the input back into plain comment mode with an empty field.
     */
    private fun resetInput() {
        replyId = 0
        replyNickName = null
        etInput.setHint(R.string.write_comment)
        etInput.setText("")
    }

    /**
     * Reports the whole post by dynamicId with isMoment true; comment reports go through
     * toReportActivity with false.
     */
    private fun showReportDialog(bean: DynamicBean) {
        ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.DARKGRAY, ActionSheetDialog.OnSheetItemClickListener {
                    OperationHelper.build().onEvent("Click_MoreReportBT_InMomentsDetailPage")
                    toReportActivity(dynamicId.toString(), true)
                }).show()
    }

    /**
     * Opens the report page with the id as text and a flag telling a post from a comment.
     */
    private fun toReportActivity(reportMsgId: String, isMoment: Boolean) {
        val intent = Intent(mActivity, ReportActivity::class.java)
        intent.putExtra(ReportActivity.EXTRA_REPORT_MSG_ID, reportMsgId)
        intent.putExtra(ReportActivity.EXTRA_IS_MOMENT, isMoment)
        mActivity.startActivity(intent)
    }

    /**
     * Only acts for a post with a non-empty video URL. The video stops once the post row is not
     * the first visible row; while it is first but partly above the top edge, the sum of rlVideo's
     * top and the row's top is compared with -0.4 times the video height.
     */
    fun checkVideoShouldAutoPlay(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (null == dynamicBean) {
            return
        }
        if (null == dynamicBean!!.videoInfo) {
            return
        }
        val videoUrl = dynamicBean!!.videoInfo!!.videoUrl
        if (null == videoUrl || videoUrl.isEmpty()) {
            return
        }
        recyclerView.baseline
        val layoutManager = recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        if (layoutManager.findFirstVisibleItemPosition() > 0) { //动态在上滑的状态下
            detailBinder.setVideoPlaying(false)
        } else { //动态在下滑状态下
            val view = layoutManager.findViewByPosition(0)
            if (null != view) {

                val mRlCoverView = view.findViewById<View>(R.id.rlVideo)
                if (null != mRlCoverView) {
                    // Example: a video 500 px high gives a limit of -200; with rlVideo.top 100 and
                    // view.top -350 the sum is -250, so scrolling up pauses the video, and
                    // scrolling down plays it again once the sum is above -200.
                    if (dy > 0) { //上滑
                        if (view.top < 0) { //被遮挡
                            val mHiddenView = mRlCoverView.top + view.top
                            val height = -mRlCoverView.height
                            if (mHiddenView < height * 0.4) {
                                detailBinder.setVideoPlaying(false)
                            }
                        }
                    } else if (dy < 0) { //下滑
                        if (view.top < 0) { //被遮挡
                            val mHiddenView = mRlCoverView.top + view.top
                            val height = -mRlCoverView.height
                            if (mHiddenView > height * 0.4) {
                                detailBinder.setVideoPlaying(true)
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        // With the input shown, back first closes the keyboard or emoji panel. Once both are
        // hidden, the page closes.
        if (groupInput.isShown && !keyboardPanelsSwitcher.isAllHidden()) {
            hideCommentInputLayout()
        } else {
            // Callers that used startForResult get the possibly changed bean back under
            // RESULT_DATA_KEY.
            if (dynamicBean != null) {
                intent = Intent()
                intent.putExtra(RESULT_DATA_KEY, dynamicBean)
                setResult(RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    /**
     * The 50 ms delay lets the input group become visible before the keyboard is requested.
     */
    private fun showCommentInputLayout() {
        groupInput.visibility = View.VISIBLE
        groupInput.postDelayed({
            keyboardPanelsSwitcher.showKeyboard()
        }, 50)
    }

    private fun hideCommentInputLayout() {
        keyboardPanelsSwitcher.hideAll()
        groupInput.visibility = View.GONE
    }

    /**
     * The detail binder's playback follows the activity's resume and pause.
     */
    override fun onResume() {
        super.onResume()
        detailBinder.resume()
    }

    override fun onPause() {
        super.onPause()
        detailBinder.pause()
    }

    /**
     * This page has no action for this contract callback.
     */
    override fun getDynamicResult(page: Int, success: Boolean, list: MutableList<DynamicBean>?, err: String?) {

    }

    /**
     * Extra keys for the intents built below; only RESULT_DATA_KEY is public, for reading the
     * returned bean.
     */
    companion object {
        const val RESULT_DATA_KEY = "RESULT_DATA_KEY"
        private const val DETAIL_ID_KEY = "DETAIL_ID_KEY"
        private const val DETAIL_SCROLL_KEY = "DETAIL_SCROLL_KEY"
        private const val DETAIL_REPLY_ID_KEY = "DETAIL_REPLY_ID_KEY"
        private const val DETAIL_REPLY_NICKNAME_KEY = "DETAIL_REPLY_NICKNAME_KEY"
        private const val DETAIL_DATA_KEY = "DETAIL_DATA_KEY"
        private const val DETAIL_AUTO_SHOW_KEYBOARD = "DETAIL_AUTO_SHOW_KEYBOARD"
        /**
         * Only the id is sent, so the post appears once getDynamicDetailResult succeeds.
         */
        fun startWithDynamicId(context: Context, id: Long, isLookCommentDetail:Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(DETAIL_ID_KEY, id)
            intent.putExtra(DETAIL_SCROLL_KEY, isLookCommentDetail)
            context.startActivity(intent)
        }

        /**
         * Reply extras are added only for a non-zero id and a non-empty nickname, the same pair
         * getDynamicDetailResult needs before it sets the reply hint.
         */
        fun startWithReply(context: Context, id: Long,showKeyboard:Boolean, replyId: Long, replyNickName: String, isLookCommentDetail:Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(DETAIL_ID_KEY, id)
            intent.putExtra(DETAIL_SCROLL_KEY, isLookCommentDetail)
            if (replyId != 0L && replyNickName.isNotEmpty()) {
                intent.putExtra(DETAIL_REPLY_ID_KEY, replyId)
                intent.putExtra(DETAIL_REPLY_NICKNAME_KEY, replyNickName)
            }
            intent.putExtra(DETAIL_AUTO_SHOW_KEYBOARD, showKeyboard)
            context.startActivity(intent)
        }

        /**
         * Sends the whole bean so the page can draw it before the network answer; the caller gets
         * the updated bean back under RESULT_DATA_KEY.
         */
        fun startForResult(context: Activity, item: DynamicBean, isLookCommentDetail:Boolean, requestCode: Int) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(DETAIL_DATA_KEY, item)
            intent.putExtra(DETAIL_SCROLL_KEY, isLookCommentDetail)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as startForResult, but the result is delivered to the fragment.
         */
        fun startFromFragment(context: Fragment, item: DynamicBean, isLookCommentDetail:Boolean, requestCode: Int) {
            val intent = Intent(context.context, DynamicDetailActivity::class.java)
            intent.putExtra(DETAIL_DATA_KEY, item)
            intent.putExtra(DETAIL_SCROLL_KEY, isLookCommentDetail)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
