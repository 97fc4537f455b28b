/*
 * Collects a four-character teen mode password. The activity watches its own password field, and
 * as soon as the text reaches length four it stores the text in LoginSession, opens
 * TeenModeActivity with true and finishes.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.gj.basemodule.session.LoginSession
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import kotlinx.android.synthetic.main.activity_set_teen_mode_password.*

/**
 * 设置青少年模式密码，输满四位后开启青少年模式
 */
class SetTeenModePasswordActivity : BaseFragmentActivity(), TextWatcher {

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SetTeenModePasswordActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_set_teen_mode_password

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
        // The activity itself is the watcher; it is added here and removed in onDestroy.
        etPassWord.addTextChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        etPassWord.removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs on every edit, and only a length of exactly four acts; the raw text is stored with
        // no confirmation step.
        if (s != null && s.length == 4) {
            LoginSession.getInstance().setTeenModePassword(s.toString())
            TeenModeActivity.actionStart(this, true)
            finish()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
