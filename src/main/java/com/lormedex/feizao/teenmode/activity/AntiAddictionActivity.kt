/*
 * Keeps the user on a screen the back key cannot leave until the four-character teen-mode password
 * is typed or the clock reaches 6:00. Both routes end in go2TeenModeActivity, which finishes this
 * screen and opens TeenModeActivity with false. The timed route relies on initData creating the
 * handler before onStart schedules the message.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.ui.widget.PasswordInputEditText
import com.feizao.videolive.R
import com.gj.basemodule.session.LoginSession
import tv.zenlemex.core.util.ToastUtils
import java.lang.ref.WeakReference
import java.util.Calendar

/**
 * 防沉迷模式界面
 */
class AntiAddictionActivity : BaseFragmentActivity(), TextWatcher {
    private lateinit var mAnitAddictionHandler: AntiAddictionHandler

    companion object {
        const val MESSAGE_CLOSE = 3

        fun actionStart(context: Context){
            context.startActivity(Intent(context, AntiAddictionActivity::class.java))
        }

        /**
         * Holds the activity through a WeakReference so a pending delayed message does not keep
         * the screen in memory; if the activity is gone when the message arrives, nothing happens.
         */
        private class AntiAddictionHandler(activity: AntiAddictionActivity) : Handler() {
            val reference = WeakReference<AntiAddictionActivity>(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = reference.get()
                activity?.let {
                    if(msg.what == MESSAGE_CLOSE ){
                        activity.go2TeenModeActivity()
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_anti_addiction

    override fun initData(savedInstanceState: Bundle?) {
        mAnitAddictionHandler = AntiAddictionHandler(this)
    }

    override fun initWidgets() {
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvService).setOnClickListener{LiveRoomLauncher.startServiceActivity(mActivity)}
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
    }

    override fun onBackPressed() {
        //防沉迷模式界面，禁止使用返回键
    }

    override fun onStart() {
        super.onStart()
        // Clearing first leaves exactly one pending close message each time the screen returns to
        // the foreground, recomputed from the current time, instead of stacking another.
        mAnitAddictionHandler.removeMessages(MESSAGE_CLOSE)
        mAnitAddictionHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE, getDelayTimeToClose())

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    /**
     * 监听输入的密码
     */
    override fun afterTextChanged(s: Editable?) {
        s?.let {
            // Only a full four-character entry is checked; shorter input is ignored, and a wrong
            // full entry just shows the toast.
            if(s.length == 4) {
                if (s.toString().equals(LoginSession.getInstance().teenModePassword)) {
                    go2TeenModeActivity()
                } else {
                    ToastUtils.showToast(R.string.wrong_password)
                }
            }
        }
    }

    /**
     * 退出防沉迷模式
     */
    private fun go2TeenModeActivity() {
        finish()
        TeenModeActivity.actionStart(this,false)
    }

    /**
     * 获取退出防沉迷模式时间
     */
    private fun getDelayTimeToClose(): Long {
        val calendar = Calendar.getInstance()
        // Targets the next 6:00, e.g. at 23:30 the hour is 23, so the day moves forward and the
        // delay is about 6.5 hours; at 02:00 the day is kept and the delay is about 4 hours.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+1)
        }
        calendar.set(Calendar.HOUR_OF_DAY, 6)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
