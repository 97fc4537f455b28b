/*
 * Runs a two-step account deletion screen: ticking a checkbox enables Next, Next swaps the visible
 * view group to a confirmation step, and confirming opens a dialog whose positive button calls the
 * delete endpoint. Only a successful response runs the sign-out sequence, which closes the
 * messaging session and floating window, clears stored login state, broadcasts the change within
 * the app's package and opens the login screen. The request is tied to the activity lifecycle and
 * disposed at ON_DESTROY.
 */
package com.lormedex.feizao.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.ui.AlertDialogs
import com.lormedex.feizao.ui.window.manager.FloatWindowManager
import com.lormedex.feizao.user.api.UserApi
import com.gj.basemodule.session.LoginSession
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.RongImManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.ToastUtils
import tv.zenlemex.core.network.response.ApiResponse

class DeleteAccountActivity:BaseFragmentActivity() {

    companion object{
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, DeleteAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int  = R.layout.activity_delete_account

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = ToastUtils.getString(R.string.delete_account)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
        // Next tracks the checkbox only on changes, so its starting enabled state comes from the
        // layout.
        findViewById<CheckBox>(R.id.cbRead).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tvNext).isEnabled = isChecked
        }
        findViewById<TextView>(R.id.tvIKnowProtocol).setOnClickListener {
            // Tapping the agreement text toggles the same checkbox, which fires the listener above
            // and updates Next too.
            findViewById<CheckBox>(R.id.cbRead).isChecked = !findViewById<CheckBox>(R.id.cbRead).isChecked
        }
        // Switch from the first step to the confirmation step
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            findViewById<TextView>(R.id.tvDeleteReminder).text = ToastUtils.getString(R.string.delete_account_reminder_2)
            findViewById<TextView>(R.id.tvDeleteHint).text = ToastUtils.getString(R.string.delete_account_hint_2)
            findViewById<Group>(R.id.groupStep1).visibility = View.GONE
            findViewById<Group>(R.id.groupStep2).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvConfirmDelete).setOnClickListener {
            // Deletion starts only from the dialog's positive button, never directly from this
            // tap.
            showDeleteAccountDialog()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
    }

    private fun showDeleteAccountDialog() {
        AlertDialogs.AlertDialogBuilder(this)
            .setTitle(R.string.delete_account_title)
            .setPositiveListener {
                deleteAccount()
            }
            .build()
            .show()
    }

    private fun deleteAccount() {
        // Only onSuccess is overridden, so a failed response leaves the user on this screen under
        // ResponseObserver's default handling. AutoDispose drops the callback if the activity is
        // destroyed before the reply arrives.
        UserApi.getInstance().deleteAccount()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object :ResponseObserver<ApiResponse>(){
                override fun onSuccess(t: ApiResponse) {
                    go2LoginActivity()
                }
            })
    }

    private fun go2LoginActivity() {
        RongImManager.getInstance().logout()
        FloatWindowManager.getInstance().close()

        // Login flag and user info are cleared before the broadcast, so any receiver reading them
        // sees logged-out values.
        LoginSession.getInstance().setLoggedIn(false)
        UserInfoConfig.logout()

        AppConfig.getInstance().updateLastLoginUserPlatform(-1)

        val broadcast = Intent("login_status_change_action")
        broadcast.putExtra("login_status_type", 2)
        // setPackage limits delivery to receivers in this app's own package.
        broadcast.setPackage(applicationContext.packageName)
        sendBroadcast(broadcast)
        // The login screen opens last, after all local session state has been reset.
        LiveRoomLauncher.startLogin(this,true)
    }
}
