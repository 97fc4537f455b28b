/*
 * Lets a user log in with a phone number and an SMS code, then returns RESULT_OK to the screen
 * that started it. Tapping the code button checks the number, asks the server for a code, and runs
 * a 60-second countdown on that button. Tapping login checks both fields, calls the code-login
 * API, and then runs a fixed chain: loginSuccess, getUserInfo, uploadDeviceId, and finally
 * setResult and finish. Every Rx subscription is tied to ON_DESTROY, so a destroyed activity gets
 * no callbacks. Password login opens Login2Activity, and its OK result is passed back the same
 * way.
 */
package com.lormedex.feizao.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.common.http.HttpRequests
import com.lormedex.feizao.user.data.UserRepository
import com.lormedex.feizao.user.api.UserApi
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.preference.PreferenceStore
import com.gj.basemodule.session.LoginSession
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login_by_verfiy_code.*
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

class LoginByVerifyCodeActivity : BaseFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_login_by_verfiy_code
    }

    /**
     * If an account is already stored, the phone field starts filled with it.
     */
    override fun initWidgets() {
        tvTitle.text = ToastUtils.getString(R.string.login_by_code)
        tvLoginByPassword.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val account = UserInfoConfig.getInstance().account
        if (!TextUtils.isEmpty(account)) {
            etPhone.setText(account)
        }
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
        tvLoginByPassword.setOnClickListener {
            if (Utils.isFastDoubleClick(500)) return@setOnClickListener
            OperationHelper.build().onEvent("Click_PasswordLogin_InPhoneVerificationPage")
            // The result comes back through onActivityResult under REQUEST_BY_CODE.
            Login2Activity.actionStart(this, REQUEST_BY_CODE, true)
        }
        tvGetCode.setOnClickListener { getVerifyCode() }
        tvLogin.setOnClickListener { loginByCode() }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and stops. For
     * example, phone "1380013" with code "1234" passes the two empty checks, then fails the length
     * check because 7 < 11. Only phone length and code length are checked, not the digits.
     */
    private fun loginByCode() {
        val phone = etPhone.text.toString()
        val code = etCode.text.toString()
        if (Utils.isStrEmpty(phone)) {
            ToastUtils.showToast(R.string.input_mobile)
            return
        }
        if (Utils.isStrEmpty(code)) {
            ToastUtils.showToast(R.string.input_verify_code)
            etCode.requestFocus()
            return
        }
        if (phone!!.length < 11) {
            ToastUtils.showToast(R.string.invalid_mobile)
            return
        }
        if (code!!.length < 4) {
            ToastUtils.showToast(R.string.invalid_verify_code)
            return
        }
        showProgress()
        // The progress dialog is hidden on both success and error. Only success moves on to
        // loginSuccess.
        UserApi.getInstance().verifyCodeLogin(phone, code).`as`(AutoDispose.autoDisposable<ApiResponse>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : ResponseObserver<ApiResponse>() {
            override fun onSuccess(response: ApiResponse) {
                hideProgress()
                loginSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                hideProgress()
            }
        })
    }

    /**
     * Set by showProgress and never reset to null. hideProgress only dismisses it if it is still
     * showing.
     */
    private var progressBar: AlertDialog? = null

    private fun showProgress() {
        progressBar = Utils.showProgress(this)
    }

    private fun hideProgress() {
        progressBar?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Only the phone number is checked here. The countdown starts only after the server reports
     * success, so a failed request leaves the button usable.
     */
    private fun getVerifyCode() {
        val editPhone = etPhone
        val phone = editPhone.text.toString()
        if (Utils.isStrEmpty(phone)) {
            ToastUtils.showToast(R.string.input_mobile)
            etPhone.requestFocus()
            return
        }
        if (phone!!.length < 11) {
            ToastUtils.showToast(R.string.invalid_mobile)
            etPhone.requestFocus()
            return
        }
        UserApi.getInstance().getLoginVerifyCode(phone).`as`(AutoDispose.autoDisposable<ApiResponse>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : ResponseObserver<ApiResponse>() {

            override fun onSuccess(response: ApiResponse) {
                startCountDown()
            }

        })
    }

    /**
     * interval(0, 1s) emits 0, 1, 2, … with the first value right away. take(61) stops after
     * 0..60, and map turns each value t into 60 − t. The label therefore shows 60, 59, … 0 over
     * about 60 seconds, and then onComplete runs.
     */
    private fun startCountDown() {
        val count = 60
        // emits the remaining seconds, from count down to 0
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1L)
                .map { time -> count - time }
                .doOnSubscribe { tvGetCode.isEnabled = false }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<Long> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(number: Long) {
                        // Writes the remaining seconds into the button text on every tick.
                        tvGetCode.text = String.format("请稍等%d秒", number)
                    }

                    override fun onError(throwable: Throwable) {

                    }

                    // Puts the button back to its normal state so the user can request a new code.
                    override fun onComplete() {
                        tvGetCode.isSelected = false
                        tvGetCode.isEnabled = true
                        tvGetCode.setText(R.string.get_verify_code)
                    }
                })
    }


    /**
     * Marks the session as logged in, links the push alias to the "uid" value read from
     * PreferenceStore, and saves the typed phone number as the username. It then fetches the
     * profile, which continues the chain.
     */
    private fun loginSuccess() {
        ToastUtils.showToast(R.string.login_success)
        val userId = PreferenceStore.getInstance().getString("uid")
        val loginSession = LoginSession.getInstance()
        loginSession.setLoggedIn(true)
        JPushInterface.setAliasAndTags(FeizaoApp.appContext, userId, null, null)
        UserInfoConfig.getInstance().updateUsername(etPhone.text.toString())
        getUserInfo()
    }

    private fun getUserInfo() {
        val userRepository = UserRepository.getInstance()
        userRepository.myInfo
                .`as`(AutoDispose.autoDisposable<UserInfoConfig>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<UserInfoConfig>() {
                    // Saves the last-login nickname, avatar and platform value, closes the one-tap
                    // auth screen, and tells the app the login state changed. Only after that does
                    // it upload the device id.
                    override fun onSuccess(userInfoConfig: UserInfoConfig) {
                        UserInfoConfig.getInstance().enterRoom = null
                        AppConfig.getInstance().updateLastLoginUserNickname(userInfoConfig.nickname)
                        AppConfig.getInstance().updateLastLoginUserAvatar(userInfoConfig.headPic)
                        AppConfig.getInstance().updateLastLoginUserPlatform(70)
                        JVerificationInterface.dismissLoginAuthActivity()
                        val intent = Intent("login_status_change_action")
                        // Setting the package limits delivery of this broadcast to receivers
                        // inside this app.
                        intent.`package` = applicationContext.packageName
                        applicationContext.sendBroadcast(intent)
                        uploadDeviceId()
                    }
                })
    }

    private fun uploadDeviceId() {
        // Only a successful upload sets RESULT_OK and closes the screen. On failure nothing
        // happens, so the user stays on this page even though the session is already logged in.
        HttpRequests.getInstance().uploadDeviceId(this, object : HttpRequests.ResponseCallback {

            override fun onSuccess() {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure() {

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When password login in Login2Activity succeeds, its result is passed on to this
        // activity's caller and this screen closes too.
        if (requestCode == REQUEST_BY_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val REQUEST_BY_CODE = 200

        /**
         * Callers start this screen for a result and get RESULT_OK only after a completed login.
         */
        @JvmStatic fun actionStart(context: Activity, requestCode: Int) {
            val intent = Intent(context, LoginByVerifyCodeActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
