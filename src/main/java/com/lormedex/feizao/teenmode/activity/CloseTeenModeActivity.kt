/*
 * Turns teen mode off once the user enters the matching four-character password, then returns to
 * the main screen. Each text change reaches afterTextChanged; on a match it clears the flag in
 * LoginSession, posts a TeenModeEvent on the default EventBus so subscribers can react, starts
 * CalMainActivity and finishes, while a mismatch only shows a toast. The back row and the service
 * link leave without changing the mode.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.feizao.activities.CalMainActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.teenmode.model.TeenModeEvent
import com.lormedex.feizao.ui.widget.PasswordInputEditText
import com.feizao.videolive.R
import com.gj.basemodule.session.LoginSession
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

/**
 * 关闭青少年模式界面
 */
class CloseTeenModeActivity :BaseFragmentActivity(), TextWatcher {

    companion object {
        fun actionStart(context: Context){
            context.startActivity(Intent(context, CloseTeenModeActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_close_teen_mode

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<TextView>(R.id.tvService).setOnClickListener{go2ServiceActivity()}
    }

    /**
     * 打开客服界面
     */
    private fun go2ServiceActivity() {
        LiveRoomLauncher.startServiceActivity(mActivity)
    }

    override fun initWidgets() {
        // Focus is requested inside post so it runs after the field is attached and laid out,
        // letting the password box take input as soon as the screen opens.
        findViewById<PasswordInputEditText>(R.id.etPassWord).post{ findViewById<PasswordInputEditText>(R.id.etPassWord).requestFocus()}
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        s?.apply {
            // Input shorter than four characters is ignored; a wrong four-character entry shows
            // the toast but leaves the text in the field.
            if(s.length == 4) {
                if (s.toString().equals(LoginSession.getInstance().teenModePassword)) {
                    closeTeenMode()
                } else {
                    ToastUtils.showToast(R.string.wrong_password)
                }
            }
        }
    }

    /**
     * 关闭青少年模式
     */
    private fun closeTeenMode() {
        // The session flag is cleared before the event is posted, so subscribers that read
        // LoginSession when they receive it already see teen mode off.
        LoginSession.getInstance().setTeenMode(false)
        EventBus.getDefault().post(TeenModeEvent(1001))
        CalMainActivity.start(mActivity, 0)
        finish()
    }
}
