/*
 * Takes a redeem code and sends it to the server once it reaches six characters, then shows the
 * server's message in a dialog on success. The activity is its own text watcher. The field is
 * focused and the keyboard opened shortly after start. Touches that move or lift outside the
 * focused field close the keyboard.
 */
package com.lormedex.feizao.user.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.lifecycle.Lifecycle

import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.ui.AlertDialogs
import com.lormedex.feizao.user.api.UserApi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.activity_redeem_code.*

import tv.zenlemex.core.network.response.ApiResponse

/**
 * 兑换码页面
 */
class RedeemCodeActivity : BaseFragmentActivity(), TextWatcher {

    override fun getLayoutRes(): Int = R.layout.activity_redeem_code

    override fun initWidgets() {
        tvTitle.text = getString(R.string.input_redeem_code)
    }

    override fun setEventsListeners() {
        edtCode.addTextChangedListener(this)
        rlBack.setOnClickListener {
            finish()
        }
        // Limits typed input to ASCII letters and digits.
        edtCode.keyListener = AlphanumericKeyListener()
    }

    override fun initData(savedInstanceState: Bundle?) {
        runDelayed(Runnable {
            edtCode.requestFocus()
            KeyboardUtil.showKeyboard(edtCode)
        }, 100)
    }

    // region : Text Watcher

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Fires on every edit that leaves exactly six characters, so changing one character of a
        // full code sends a new request, while shorter text never sends one.
        if (edtCode.length() == 6) {
            useRedeemCode(editable.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        edtCode.removeTextChangedListener(this)
    }

    // endregion

    private fun useRedeemCode(code: String) {
        // The subscription is disposed at ON_DESTROY, so a reply arriving after the screen closes
        // shows no dialog; only the success path is handled here.
        UserApi.getInstance().redeemCode(code)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<ApiResponse>() {
                override fun onSuccess(t: ApiResponse) {
                    AlertDialogs.AlertDialogBuilder(this@RedeemCodeActivity)
                        .setTitle(R.string.congratulations_you)
                        .setGravity(Gravity.CENTER_HORIZONTAL)
                        .setMessage(t.msg)
                        .setCancelable(true)
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setCancelableOnTouchOutside(false)
                        .setPositiveButton(R.string.i_know)
                        .setPositiveButtonVisible(true)
                        .setPositiveClickListener(View.OnClickListener {
                            // Clearing the field calls afterTextChanged with length 0, which sends
                            // nothing and leaves the field ready for the next code.
                            edtCode.setText("")
                        })
                        .build().show()
                }
            })

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A touch-down alone never closes the keyboard, but its matching up does if it lies
        // outside the field.
        if (ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_UP) {
            if (isShouldHideKeyboard(currentFocus, ev)) {
                KeyboardUtil.hideKeyboard(edtCode)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds, and a touch exactly on a border counts as outside. For example, a field at
     * top 200 and 100 high spans y 200 to 300, so a touch at y 350 returns true.
     */
    private fun isShouldHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view is EditText) {
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + view.height
            val right = left + view.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, RedeemCodeActivity::class.java))
        }
    }
}
