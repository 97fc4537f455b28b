/*
 * Shows one top-level comment of a dynamic with its replies, pages more replies from the server,
 * and lets the user reply to, report or delete them. initData reads the intent extras and puts a
 * FirstFloorComment header at adapter index 0, followed by any replies passed in, then loads the
 * first page. Refresh and load-more call getCommentList with mLastId as the cursor, and
 * setDataView rebuilds the list around item 0. Publishing and deleting update both the adapter
 * items and the header's counts and reply list. On back, the header comment with up to three
 * replies and a delete flag is posted on EventBus.
 */
package com.lormedex.feizao.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.lormedex.feizao.activities.ReportActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.event.DynamicEvent
import com.lormedex.feizao.dynamic.interfaces.OnCommentItemClickListener
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.lormedex.feizao.dynamic.model.response.CommentListResponse
import com.lormedex.feizao.dynamic.repository.DynamicHttpRepository
import com.lormedex.feizao.dynamic.viewbinder.CommentDetailBinder
import com.lormedex.feizao.dynamic.viewbinder.FirstFloorComment
import com.lormedex.feizao.dynamic.viewbinder.FirstFloorCommentItemBinder
import com.lormedex.feizao.emoji.SelectFaceHelper
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.feizao.videolive.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_comment_detail.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.keyboard.KeyboardHeightProvider
import tv.zenlemex.core.keyboard.KeyboardPanelsSwitcher
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.ToastUtils

/**
 * -----------------------------------------
 * 评论详情界面
 * -----------------------------------------
 */
class CommentDetailActivity : BaseMFragmentActivity(), OnCommentItemClickListener {
    /**
     * Parent id sent with addComment. resetReplyInput sets it to the header comment's id, and the
     * Reply sheet item sets it to the clicked comment's id.
     */
    private var mCommentId: Long = 0
    private var replyNickName: String? = null
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Paging cursor for getReplies. 0 requests the first page, and each non-empty page sets it to
     * the commentId of that page's last item.
     */
    private var mLastId: Long = 0
    /**
     * Set from the header comment in initData and used as the id for getReplies. If it stays 0,
     * publishComment posts nothing.
     */
    private var replyId: Long = 0//回复的评论ID.
    private var mDynamicId: Long = 0
    private lateinit var dynamicUid:String //动态. 拥有者的uid.
    private var mFaceHelper: SelectFaceHelper? = null
    private lateinit var mBinder: CommentDetailBinder
    private var mDynamicCommentBean: DynamicCommentBean? = null
    /**
     * Set only when the header comment itself is deleted, and sent with the back-navigation event.
     */
    private var isMarkDeleteFirst: Boolean = false
    /**
     * Started in initKeyboardPanel and closed in onDestroy. The switcher uses it to follow the
     * keyboard height.
     */
    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    private lateinit var keyboardPanelsSwitcher: KeyboardPanelsSwitcher

    override fun getLayoutRes() = R.layout.activity_comment_detail

    /**
     * Registers two row types: FirstFloorComment for the header row and DynamicCommentBean for
     * each reply. The item animator is turned off.
     */
    override fun initWidgets() {
        recyclerViewComment.setLayoutManager(LinearLayoutManager(this))
        mAdapter = MultiTypeAdapter()
        mBinder = CommentDetailBinder(this, this)
        mAdapter.register(DynamicCommentBean::class.java, mBinder)
        mAdapter.register(FirstFloorComment::class.java, FirstFloorCommentItemBinder(this))
        recyclerViewComment.setAdapter(mAdapter)
        recyclerViewComment.setItemAnimator(null)

        if (mFaceHelper == null) {
            mFaceHelper = SelectFaceHelper(mActivity, panelEmoji)
            // Emoji picks are inserted at the cursor. Delete removes either a whole bracketed
            // token or one character.
            mFaceHelper = SelectFaceHelper(mActivity, panelEmoji).apply {
                setOnEmojiSelectListener(object : SelectFaceHelper.OnEmojiSelectListener {
                    override fun onEmojiSelected(emoji: SpannableString) {
                        etInput.text.insert(etInput.selectionStart, emoji)
                    }

                    override fun onEmojiDelete() {
                        val selectionStart = etInput.selectionStart
                        val s = etInput.text.toString()
                        if (selectionStart > 0) {
                            // The substring runs to the end of the text, so the bracket branch
                            // runs only when the cursor sits after a trailing "]". For "hi[abc]"
                            // with the cursor at 7, tempStr is "]" and lastIndexOf("[", 6) is 2,
                            // so indices 2 to 7 are deleted and "hi" remains.
                            val tempStr = s.substring(selectionStart - 1)
                            //[傻笑]
                            if ("]" == tempStr) {
                                val start = s.lastIndexOf("[", selectionStart - 1)
                                // With no "[" before the cursor, only the single "]" is removed.
                                etInput.text.delete(if (start >= 0) start else selectionStart - 1, selectionStart)
                            } else {
                                etInput.text.delete(selectionStart - 1, selectionStart)
                            }
                        }
                    }
                })
            }
        }

        initKeyboardPanel()

        etInput.setOnEditorActionListener(EditorActionListener)

    }

    override fun onStop() {
        super.onStop()
        // Closes the keyboard and emoji panel whenever the screen stops.
        keyboardPanelsSwitcher.hideAll()
    }

    /**
     * Creates the keyboard height provider and the panel switcher, which must exist before onStop,
     * onBackPressed or the show/hide helpers run. The emoji icon is bound to the emoji panel.
     */
    private fun initKeyboardPanel() {
        keyboardHeightProvider = KeyboardHeightProvider(this)
        keyboardPanelsSwitcher = KeyboardPanelsSwitcher(panelRoot, etInput)
        keyboardPanelsSwitcher.setKeyboardHeightProvider(keyboardHeightProvider)
        keyboardHeightProvider.start()

        // 将IconPanel加入到KeyboardPanelsSwitcher
        val emojiPanel = KeyboardPanelsSwitcher.Panel(ivEmoji, panelEmoji)
        keyboardPanelsSwitcher.bindPanels(null, emojiPanel)

        // Tapping the input group's background closes every panel and hides the group.
        groupInput.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                keyboardPanelsSwitcher.hideAll()
                groupInput.visibility = View.GONE
            }
        })
    }

    override fun setEventsListeners() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the cursor to 0 makes setDataView take its first-page branch, which
                // rebuilds the list instead of appending.
                mLastId = 0
                getCommentList(replyId, mLastId)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getCommentList(replyId, mLastId)
            }
        })

        rlBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        tvCommentNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OperationHelper.build().onEvent("Click_BottomReplayBT_InCommentDetailPage")
                resetReplyInput()
                showCommentInputLayout()
            }
        })
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only when the trimmed text is non-empty, so whitespace
                // alone keeps it disabled.
                btnSend.isEnabled = (inputMessage.isNotEmpty())
            }
        })

        btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps within 500 ms of the previous one are ignored, so one press cannot send
                // twice.
                if (Utils.isFastDoubleClick(500)) {
                    return
                }
                publishComment()
            }
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider.close()
    }

    /**
     * Trimmed input text, or "" while etInput is null.
     */
    private val inputMessage: kotlin.String
        get() = if (etInput == null) {
            ""
        } else etInput.text.toString().trim()

    /**
     * Reads mAdapter, so it must run after initWidgets has created the adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mDynamicCommentBean = intent.getParcelableExtra("data")
        mDynamicId = intent.getLongExtra("dynamicId", 0)
        // A missing extra becomes "", so the owner check in onCommentItemClick compares the user id
        // with an empty string.
        dynamicUid = intent.getStringExtra("dynamicUid") ?: ""

        // The list is seeded and loaded only when a comment was passed and the dynamic id is
        // positive. Otherwise only the title is set.
        if (mDynamicCommentBean != null && mDynamicId > 0) {
            replyId = mDynamicCommentBean!!.commentId

            val items = Items().apply {
                // The header stays at index 0. setDataView, both delete paths, publishComment and
                // getDynamicComment all read item 0 as the header.
                add(FirstFloorComment(mDynamicCommentBean!!.totalReply, mDynamicCommentBean!!))
                if (!mDynamicCommentBean!!.replies.isNullOrEmpty()) {
                    addAll(mDynamicCommentBean!!.replies)
                }
            }

            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
            // First page, since mLastId is still 0 at this point.
            getCommentList(replyId, mLastId)
            resetReplyInput()
        }

        tvTitle.text = getString(R.string.comment_detail)

    }

    override fun onMoreCommentClick(commentBean: DynamicCommentBean?) {

    }

    /**
     * Builds an action sheet. Reply is always offered, Report only for another user's comment, and
     * Delete when the current user owns the dynamic or wrote the comment.
     */
    override fun onCommentItemClick(commentId: Long, userId: String, userName: String, parentReplyId: Long?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }

        val dialog = ActionSheetDialog(mActivity).builder()
            .setTitleShow(true)
            .setCancelable(true)
            .addSheetItem(
                getString(R.string.reply),
                ActionSheetDialog.SheetItemColor.BLACK,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        OperationHelper.build().onEvent("Click_ReplayBT_InCommentDetailPage")
                        // Points the next post at the clicked comment until resetReplyInput points
                        // it back at the header.
                        mCommentId = commentId
                        replyNickName = userName
                        etInput.setHint("回复 $userName:")
                        showCommentInputLayout()
                    }
                })

        if (userId != UserInfoConfig.getInstance().id) {
            dialog.addSheetItem(
                getString(R.string.report),
                ActionSheetDialog.SheetItemColor.BLACK,
                object :ActionSheetDialog.OnSheetItemClickListener{
                    override fun onClick(which: Int) {
                        OperationHelper.build().onEvent("Click_ReportBT_InCommentDetailPage")
                        toReportActivity(commentId.toString(), false)
                    }
                })
        }

        if (UserInfoConfig.getInstance().id == dynamicUid || userId == UserInfoConfig.getInstance().id) {
            dialog.addSheetItem(
                getString(R.string.delete),
                ActionSheetDialog.SheetItemColor.Red,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        OperationHelper.build().onEvent("Click_DeleteBT_InCommentDetailPage")
                        showDeleteCommentDialog(commentId, parentReplyId)
                    }
                })
        }
        dialog.show()
    }

    /**
     * Second confirmation sheet. Deletion starts only from its Delete item.
     */
    private fun showDeleteCommentDialog(commentId: Long, parentReplyId: Long?) {
        ActionSheetDialog(mActivity).builder()
            .setTitleShow(true)
            .setCancelable(true)
            .setTitle(ToastUtils.getString(R.string.confirm_to_delete_reply))
            .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onClick(which: Int) {
                    deleteComment(commentId, parentReplyId)
                }
            }).show()
    }

    private fun deleteComment(commentId: Long, parentReplyId: Long?) {
        // The request is disposed at ON_DESTROY, so no result is handled after the screen is
        // destroyed.
        DynamicHttpRepository.getInstance().deleteComment(commentId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    ToastUtils.showSuccess(R.string.delete_success)
                    try {
                        // Any exception from the local list update is logged, so the success toast
                        // is still shown.
                        deleteCommendSuccess(parentReplyId, commentId)
                    } catch (e: Exception) {
                        Logger.e(e, "deleteCommendSuccess")
                    }
                }
            })
    }

    /**
     * A null parentReplyId means the header comment itself was deleted. Any other value deletes a
     * reply.
     */
    private fun deleteCommendSuccess(parentReplyId: Long?, commentId: Long) {
        val list = mAdapter.items
        // as? gives null when item 0 is not a header, and the count updates below are then
        // skipped.
        val firstFloor = mAdapter.items[0] as? FirstFloorComment

        if (parentReplyId == null) {
            if (firstFloor != null) {
                // The header's counts and replies are cleared, and the screen is left through
                // onBackPressed. If the input group is hidden, this posts the event with
                // isMarkDeleteFirst set.
                firstFloor.count = 0
                firstFloor.comment.replies?.clear()
                firstFloor.comment.totalReply = 0
            }
            isMarkDeleteFirst = true
            onBackPressed()
            return
        }

        // Stays -1 when the deleted reply is not in the adapter list. The counts below are still
        // decremented in that case.
        var delPosition: Int = -1
        var selectPosition: Int = 0
        // Linear scan over all rows. If several rows share the id, the last matching position is
        // kept.
        for (it in list) {
            if (it is DynamicCommentBean) {
                if (it.commentId == commentId) delPosition = selectPosition
            }
            selectPosition++
        }

        if (firstFloor != null) {
            // The header's own count and the bean's totalReply are decremented together, and the
            // reply is removed from the bean's reply list.
            --firstFloor.count
            --firstFloor.comment.totalReply
            firstFloor.comment.replies?.removeAll { it.commentId == commentId }
            Logger.d("修改评论详情二级评论的总数：${firstFloor.count}")
            mAdapter.notifyItemChanged(0)
        }

        if (delPosition != -1) {
            list.removeAt(delPosition)
            // A targeted removal notification, unlike the full refresh used when inserting.
            mAdapter.notifyItemRemoved(delPosition)
        }
    }

    private fun toReportActivity(reportMsgId: String, isMoment: Boolean) {
        Intent(mActivity, ReportActivity::class.java).apply {
            putExtra(ReportActivity.EXTRA_REPORT_MSG_ID, reportMsgId)
            // Comment reports are always sent with isMoment false.
            putExtra(ReportActivity.EXTRA_IS_MOMENT, isMoment)
            mActivity.startActivity(this)
        }
    }


    override fun onProfileClick(uid: String?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        OperationHelper.build().onEvent("Click_ProfilePage_InCommentDetailPage")
        OVOOtherActivity.start(this, uid)
    }

    /**
     * Fetches one page of replies under commentId after lastId. Both the refresh and load-more
     * indicators are finished on success and on error.
     */
    private fun getCommentList(commentId: Long, lastId: Long) {
        DynamicHttpRepository.getInstance().getReplies(commentId, lastId)
            .map(CommentListMapper(commentId))
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<CommentListResponse>() {
                override fun onNext(data: CommentListResponse) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.finishRefresh()
                    // The lastId of the request is passed on, not mLastId, so the page type is the
                    // one that was requested.
                    setDataView(lastId, data.total, data.list)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishLoadMore()
                    refreshLayout.finishRefresh()
                }
            })
    }

    /**
     * Posts the raw input under mDynamicId, with mCommentId as the parent. The input closes and
     * resets only after a success.
     */
    private fun publishComment() {
        // Checks the untrimmed text, while the posted body below is also untrimmed.
        if (etInput.text.isEmpty()) {
            ToastUtils.showToast(getString(R.string.please_input_comment_content))
            return
        }
        if (replyId != 0L) {
            DynamicHttpRepository.getInstance().addComment(mDynamicId, mCommentId, etInput.text.toString())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<DynamicCommentBean>() {
                    override fun onNext(bean: DynamicCommentBean) {
                        ToastUtils.showSuccess(R.string.comment_success)
                        hideCommentInputLayout()
                        resetCommentInput()

                        //1. 目前先直接插入当前评论数据
                        //2. 修改外层二级评论的总数.
                        val items = Items(mAdapter.items).apply {
                            add(1, bean)
                        }

                        (items[0] as? FirstFloorComment)?.apply {
                            ++count
                            ++comment.totalReply
                            comment.replies.add(bean)
                        }

                        mAdapter.items = items
                        mAdapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Shows the input group, then asks for the keyboard 50 ms later from a posted runnable.
     */
    private fun showCommentInputLayout() {
        groupInput.visibility = View.VISIBLE
        groupInput.postDelayed(object : Runnable {
            override fun run() {
                keyboardPanelsSwitcher.showKeyboard()
            }
        }, 50)
    }

    /**
     * Closes every panel before hiding the group, so neither the keyboard nor the emoji panel
     * stays open over a hidden input.
     */
    private fun hideCommentInputLayout() {
        keyboardPanelsSwitcher.hideAll()
        groupInput.visibility = View.GONE
    }

    /**
     * On the first page (lastId 0), the list becomes item 0 plus the new rows, replacing all
     * previous replies. On later pages, rows are appended to a copy and an empty page changes
     * nothing.
     */
    private fun setDataView(lastId: Long, total: Int, list: List<DynamicCommentBean>) {
        //评论列表.
        if (lastId == 0L) {//第一页.
            val items = Items().apply {
                add(mAdapter.items[0])//保留第一条
                if (list.isNotEmpty()) {
                    addAll(list)
                }
            }
            mAdapter.items = items
            mAdapter.notifyDataSetChanged()
        } else {
            if (list.isNotEmpty()) {
                val collection = mAdapter.items
                val items = Items(collection).apply {
                    addAll(list)
                }
                mAdapter.items = items
                mAdapter.notifyDataSetChanged()
            }
        }
        if (list.isNotEmpty()) {//临时记录当前页最后一条的ID
            // For a page with ids 50, 48 and 45, the next request uses 45.
            mLastId = list[list.size - 1].commentId
        }
        // An empty page turns off further load-more. A non-empty page turns it back on.
        refreshLayout.setNoMoreData(list.isEmpty())
    }

    /**
     * Guards the null case before resetReplyInput, which dereferences the passed comment with !!
     * and throws when it is null.
     */
    private fun resetCommentInput() {
        if (mDynamicCommentBean != null) {
            resetReplyInput()
        }
    }

    private fun resetReplyInput() {
        // Points replies back at the header comment and clears the text.
        mCommentId = mDynamicCommentBean!!.commentId
        replyNickName = mDynamicCommentBean!!.nickname
        etInput.hint = "回复 $replyNickName:"
        etInput.setText("")
    }

    /**
     * With the input group visible and a panel showing, the default back runs without posting the
     * event. With no panel showing, only the input is closed. With the input group hidden, the
     * event is posted before leaving.
     */
    override fun onBackPressed() {
        if (groupInput.isShown) {
            if (keyboardPanelsSwitcher.isPanelShowing()) {
                super.onBackPressed()
            } else {
                hideCommentInputLayout()
            }
        } else {
            //发出接口发出评论列表改变的事件
            postRefreshDynamicDetail()
            super.onBackPressed()
        }
    }

    private fun postRefreshDynamicDetail() {
        // Carries the dynamic id, the current header comment and whether that comment was deleted.
        EventBus.getDefault().post(
            DynamicEvent(4).withDynamicId(mDynamicId).withComment(getDynamicComment())
                .withDelete(isMarkDeleteFirst)
        )
    }

    /**
     * Returns the header's own bean, not a copy, after replacing its replies with the leading
     * reply rows. With only the header present, its replies are left as they are.
     */
    private fun getDynamicComment(): DynamicCommentBean {
        val items = Items(mAdapter.items)
        val result = (items[0] as FirstFloorComment).comment
        if (items.size > 1) {
            val lastIndex = if (items.size <= 4) {
                items.size
            } else {
                4
            }
            // Keeps at most the first three replies shown under the first-floor comment: 6 items
            // gives lastIndex 4, so indices 1 to 3; 3 items gives lastIndex 3, so indices 1 and 2.
            // Item 0 must be a FirstFloorComment or the cast above throws.
            result.replies = items.subList(1, lastIndex) as MutableList<DynamicCommentBean>
        }
        return result
    }

    companion object {
        /**
         * Starts nothing when dynamicId is 0. initData also requires it to be positive before
         * loading anything.
         */
        fun startThis(context: Context, dynamicId:Long, dynamicUid:String, dynamicCommentBean: DynamicCommentBean){
            if (dynamicId != 0L) {
                context.startActivity(Intent(context, CommentDetailActivity::class.java).apply {
                    putExtra("data", dynamicCommentBean)
                    putExtra("dynamicId", dynamicId)
                    putExtra("dynamicUid", dynamicUid)
            }) }
        }
    }
}
