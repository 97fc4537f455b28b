/*
 * Collects a phone number and a verification code, has VerifyPhoneViewModel send and check the
 * code, and on success reports RESULT_OK to the activity that started it. startThis passes phone,
 * uid and password as extras, which initData reads back before it observes the view model's two
 * LiveData. A successful code request starts the countdown on the get-code button. A completed
 * verification sends an in-app broadcast, uploads the device id and then finishes the screen.
 * viewModel is assigned in initWidgets and observed in initData, so initWidgets must run first or
 * the lateinit access throws.
 */
package com.lormedex.feizao.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.http.HttpRequests
import com.lormedex.feizao.ui.widget.CodeCountDownTextView
import com.gj.basemodule.ui.widget.NormalButton
import kotlinx.android.synthetic.main.verify_phone_activity.*
import tv.zenlemex.core.util.ToastUtils

class VerifyPhoneActivity : BaseFragmentActivity() {

    private lateinit var viewModel: VerifyPhoneViewModel
    /**
     * 需要验证的手机号
     */
    private var userName: String? = null

    private var uid: String? = null

    private var password: String? = null

    companion object {
        @JvmStatic
        fun startThis(
                activity: BaseFragmentActivity,
                phone: String, uid: String,
                password: String, requestCode: Int
        ) {
            val intent = Intent(activity, VerifyPhoneActivity::class.java)
            // An empty phone is never stored, so getStringExtra returns null later and initData
            // leaves the phone field blank.
            if (phone.isNotEmpty()) {
                intent.putExtra("phone", phone)
            }
            intent.putExtra("uid", uid)
            intent.putExtra("pwd", password)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.verify_phone_activity
    }

    override fun initWidgets() {
        // It is built directly, not through a ViewModel provider, so each activity instance holds
        // its own copy.
        viewModel = VerifyPhoneViewModel()
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.safe_verify)
    }

    override fun setEventsListeners() {
        findViewById<CodeCountDownTextView>(R.id.btnGetCode).setOnClickListener { sendCode() }
        findViewById<NormalButton>(R.id.btnSubmit).bindEditTexts(edtPhone, edtCode)
        // Only afterTextChanged is used, so the get-code button follows every edit of the phone
        // field.
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                checkInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<NormalButton>(R.id.btnSubmit).setOnClickListener { submitVerify() }

        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        userName = intent.getStringExtra("phone")
        uid = intent.getStringExtra("uid")
        password = intent.getStringExtra("pwd")

        // Prefills the phone field only when a non-empty phone came with the intent.
        if (userName.isNullOrEmpty().not()) {
            findViewById<EditText>(R.id.edtPhone).setText(userName)
        }

        // The response content is unused; any value posted after a successful code request starts
        // the countdown.
        viewModel.codeResponse.observe(this, Observer { answer ->
            findViewById<CodeCountDownTextView>(R.id.btnGetCode).startCountDown()
        })

        // Fires only once the code check and the profile fetch have both succeeded in the view
        // model.
        viewModel.verifyResponse.observe(this, Observer { answer ->
            val loginCheckIntent = Intent("login_status_change_action")
            // Setting the package limits delivery to receivers inside this app.
            loginCheckIntent.setPackage(applicationContext.packageName)
            applicationContext.sendBroadcast(loginCheckIntent)


            uploadDeviceId()
        })
    }

    private fun sendCode() {
        // Whitespace is stripped first, so "138 0013 8000" becomes "13800138000", whose 11
        // characters pass the length check.
        val mobile = edtPhone.text.toString().replace("\\s+".toRegex(), "")
        if (Utils.isStrEmpty(mobile)) {
            ToastUtils.showToast(R.string.input_mobile)
            edtPhone.requestFocus()
            return
        }

        // Only a minimum length is enforced; 11 or more characters are accepted whatever they
        // contain.
        if (mobile.length < 11) {
            ToastUtils.showToast(R.string.invalid_mobile)
            edtPhone.requestFocus()
            return
        }
        viewModel.getCode(mobile)
    }

    private fun checkInput() {
        // The button stays enabled while the field holds any text, even spaces alone.
        findViewById<CodeCountDownTextView>(R.id.btnGetCode).isEnabled = !(this.edtPhone.text.isNullOrEmpty())
    }

    private fun submitVerify() {

        // Unlike sendCode, no emptiness or length check is made on the phone here.
        val mobile = edtPhone.text.toString().replace("\\s+".toRegex(), "")
        val code = edtCode.text.toString()
        if (Utils.isStrEmpty(code)) {
            ToastUtils.showToast(R.string.input_verify_code)
            return
        }

        // The code is not trimmed, so spaces count toward the six characters.
        if (code.length < 6) {
            ToastUtils.showToast(R.string.invalid_verify_code)
            return
        }
        // uid and password come from the intent unchanged and may be null.
        viewModel.submitVerify(mobile, uid, password, code)
    }

    private fun uploadDeviceId() {
        // Both callbacks set RESULT_OK and finish, so the caller sees success whether or not the
        // upload succeeds.
        HttpRequests.getInstance().uploadDeviceId(this, object : HttpRequests.ResponseCallback {

            override fun onSuccess() {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure() {
                setResult(Activity.RESULT_OK)
                finish()
            }

        })
    }
}
