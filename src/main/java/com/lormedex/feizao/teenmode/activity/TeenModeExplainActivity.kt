/*
 * Explains teen mode before the user turns it on, and can also be opened through its ARouter path.
 * The back row closes the screen. The open button starts SetTeenModePasswordActivity, so turning
 * teen mode on goes through password setup first.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.feizao.base.BaseFragmentActivity
import com.kuaikanhaozb.tv.R
import kotlinx.android.synthetic.main.activity_teen_mode_explain.*

@Route(path = "/live/TeenModeExplainActivity")
class TeenModeExplainActivity : BaseFragmentActivity() {

    companion object {

        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, TeenModeExplainActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutRes(): Int = R.layout.activity_teen_mode_explain

    override fun initData(savedInstanceState: Bundle?) {
        // 暂未使用
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
        tvOpenTeenMode.setOnClickListener {
            go2TeenModeActivity()
        }
    }

    override fun initWidgets() {
        // 暂未使用
    }

    // Despite its name, this opens the password-setup screen, not TeenModeActivity itself.
    private fun go2TeenModeActivity() {
        SetTeenModePasswordActivity.actionStart(this)
    }

}
