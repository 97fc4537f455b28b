/*
 * Shows teen-mode videos in a two-column grid and sends the user to AntiAddictionActivity once
 * night hours begin. actionStart opens it in a fresh task. initMembers builds the handler and
 * adapter. initData starts loading, marks the session as teen mode and, if the launch flag allows,
 * posts a check message after 500 ms. On that check, TeenModeHandler compares the clock with the
 * 22:00–06:00 window and either opens AntiAddictionActivity at once or schedules it for 22:00.
 * Loaded videos are shown with one trailing Int marker, and the span lookup makes that marker full
 * width.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.teenmode.decoration.TeenModeDecoration
import com.lormedex.feizao.teenmode.itembinder.NoMoreViewBinder
import com.lormedex.feizao.teenmode.itembinder.TeenModeItemBinder
import com.lormedex.feizao.teenmode.model.TeenModeVideo
import com.lormedex.feizao.teenmode.repository.TeenModeRepository
import com.gj.basemodule.session.LoginSession
import com.kuaikanhaozb.tv.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_teen_mode.*
import me.drakeet.multitype.MultiTypeAdapter
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar

class TeenModeActivity : BaseFragmentActivity() {

    companion object {

        /**
         * The night window is [22:00, 06:00) and wraps past midnight, so isInNightTime joins the
         * two bounds with OR: hour 23 or 5 is night, hour 6 or 21 is not.
         */
        const val nightTimeStart = 22
        const val nightTimeEnd = 6

        const val MESSAGE_JUDGE_ANTI_ADDICTION = 1
        const val MESSAGE_START_ANTI_ADDICTION = 2

        /**
         * Holds the activity only weakly, so a pending delayed message does not keep a destroyed
         * activity alive; if the activity is gone, the message is dropped. The no-argument Handler
         * binds to the Looper of the thread that builds it.
         */
        private class TeenModeHandler(
                activity: TeenModeActivity
        ) : Handler() {

            val reference: WeakReference<TeenModeActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = reference.get()

                if (activity != null) {
                    // Outside the window the hour is between 6 and 21, so 22:00 today is still
                    // ahead and the delay is positive; at 20:30 it is about 5,400,000 ms.
                    if (msg.what == MESSAGE_JUDGE_ANTI_ADDICTION) {
                        if (activity.isInNightTime()) {
                            AntiAddictionActivity.actionStart(activity)
                        } else {
                            sendEmptyMessageDelayed(MESSAGE_START_ANTI_ADDICTION,
                                    activity.getDelayTimeToNight())
                        }
                    } else if (msg.what == MESSAGE_START_ANTI_ADDICTION) {
                        AntiAddictionActivity.actionStart(activity)
                    }
                }

            }

        }

        @JvmStatic
        fun actionStart(context: Context, intoAntiAddiction: Boolean) {
            val intent = Intent(context, TeenModeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("into_anti_addiction", intoAntiAddiction)
            context.startActivity(intent)
        }

    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var mTeenHandler: TeenModeHandler
    private lateinit var data: ArrayList<TeenModeVideo>
    private var mIntoAntiAddiction: Boolean = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_teen_mode
    }

    override fun initMembers() {
        mTeenHandler = TeenModeHandler(this)
        adapter = MultiTypeAdapter()
        // A missing extra counts as true, so the night check runs unless a caller passes false.
        mIntoAntiAddiction = intent.getBooleanExtra("into_anti_addiction", true)
        adapter.register(TeenModeVideo::class.java,
                TeenModeItemBinder {
                    // The player gets the whole loaded list plus the tapped item. data is set in
                    // onSuccess before any items are shown, so it exists whenever a tile can be
                    // tapped.
                    TeenModeVideoPlayActivity.actionStart(this@TeenModeActivity, data, it)
                })
        // The boxed Int type matches the marker appended after the videos, which renders the "no
        // more" row.
        adapter.register(Int::class.javaObjectType, NoMoreViewBinder())
    }

    override fun setEventsListeners() {
        tvExit.setOnClickListener { CloseTeenModeActivity.actionStart(this) }
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshListener {
            loadData()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        loadData()
        LoginSession.getInstance().setTeenMode(true)

        if (mIntoAntiAddiction) {
            mTeenHandler.sendEmptyMessageDelayed(MESSAGE_JUDGE_ANTI_ADDICTION, 500)
        }
    }

    private fun loadData() {
        // The subscription is disposed at ON_DESTROY, so no callback updates the list after the
        // activity is destroyed.
        val source = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        TeenModeRepository.VideoSource.load().`as`(AutoDispose.autoDisposable(source))
                .subscribe(object : ResponseObserver<List<TeenModeVideo>>() {
                    override fun onSuccess(t: List<TeenModeVideo>) {
                        refreshLayout?.finishRefresh()
                        data = t as ArrayList<TeenModeVideo>
                        // A separate list is filled so that adding the marker does not change
                        // data, which the player reads. For example, 5 videos give 6 adapter
                        // items.
                        val newData: MutableList<Any> = ArrayList()
                        newData.addAll(t)   // 赋值 不要互相影响
                        newData.add(1)  // 显示没有更多了的视图
                        adapter.setItems(newData) // 两个item类型
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshLayout?.finishRefresh()
                    }
                })
    }

    override fun initWidgets() {
        recyclerView.adapter = adapter
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 注册的类型。如果不是且 video就是全屏
                val videoType = adapter.typePool.firstIndexOf(TeenModeVideo::class.java)
                val type = adapter.getItemViewType(position)
                if (type == videoType) {
                    return 1
                }
                return 2
            }

        }
        recyclerView.layoutManager = layoutManager

        // 间距
        recyclerView.addItemDecoration(TeenModeDecoration(layoutManager, 5.dp))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels a pending scheduled redirect so AntiAddictionActivity does not open after this
        // screen is gone.
        mTeenHandler.removeMessages(MESSAGE_START_ANTI_ADDICTION)
    }

    private fun isInNightTime(): Boolean {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.HOUR_OF_DAY] >= nightTimeStart || calendar[Calendar.HOUR_OF_DAY] < nightTimeEnd
    }

    /**
     * Sets today's calendar to 22:00:00 and subtracts the current time. At 21:59:30 this gives
     * about 30,000 ms.
     */
    private fun getDelayTimeToNight(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, nightTimeStart)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        val nowTime = System.currentTimeMillis()
        val nightTime = calendar.timeInMillis

        return nightTime - nowTime
    }

}
