/*
 * Runs the network steps behind the phone verification screen and publishes their results through
 * two LiveData. getCode posts to codeResponse when a code request for the "login" purpose
 * succeeds. submitVerify checks the code, then loginSuccess records the login locally and
 * getUserInfo fetches the profile. verifyResponse is posted only at the end of that chain. These
 * LiveData are private to this class, so a failed step leaves them unchanged.
 */
package com.lormedex.feizao.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.user.api.UserApi
import com.gj.basemodule.session.LoginSession
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.CryptoUtils
import com.gj.basemodule.utils.PrefsUtils
import tv.zenlemex.core.network.response.ApiResponse as Response

class VerifyPhoneViewModel : ViewModel() {

    private val _codeResponse = MutableLiveData<Response>()

    val codeResponse: MutableLiveData<Response>
        get() {
            return _codeResponse
        }

    private val _verifyResponse = MutableLiveData<UserInfoConfig>()

    val verifyResponse: MutableLiveData<UserInfoConfig>
        get() {
            return _verifyResponse
        }


    fun getCode(phone: String) {
        UserApi.getInstance().getVerifyCode(phone, "login").subscribe(object : ResponseObserver<Response>() {
            override fun onSuccess(answer: Response) {
                _codeResponse.value = answer
            }
        })
    }

    fun submitVerify(phone: String, uid: String?, password: String?, code: String) {
        // Only the code is sent for checking; phone, password and uid are carried on to
        // loginSuccess.
        UserApi.getInstance().checkVerifyCode(code).subscribe(object : ResponseObserver<Response>() {
            override fun onSuccess(answer: Response) {

                loginSuccess(phone, password, uid)
            }
        })

    }

    private fun loginSuccess(username: String, password: String?, uid: String?) {
        // If the public key is missing or not a String, the cast throws; the catch lets login go
        // on without saving the credential.
        try {
            val publicKey = PrefsUtils.get("public_key") as String
            AppConfig.getInstance().updateLastLoginNameSecret(username, CryptoUtils.encrypt(publicKey, password))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These local updates happen before the profile request, so they remain even if that
        // request does not succeed.
        LoginSession.getInstance().setLoggedIn(true)

        UserInfoConfig.getInstance().updateUserId(uid)

        JPushInterface.setAliasAndTags(FeizaoApp.appContext, uid, null, null)

        UserInfoConfig.getInstance().updateUsername(username)
        getUserInfo()

    }

    private fun getUserInfo() {

        com.lormedex.feizao.user.api.UserApi.getInstance().getUserInfo().subscribe(object : ResponseObserver<UserInfoConfig>() {
            override fun onSuccess(t: UserInfoConfig) {
                UserInfoConfig.getInstance().enterRoom = null

                AppConfig.getInstance().updateLastLoginUserNickname(t.nickname)
                AppConfig.getInstance().updateLastLoginUserAvatar(t.headPic)
                AppConfig.getInstance().updateLastLoginUserPlatform(5)

                // Closes the one-click login screen of the verification SDK if it is open.
                JVerificationInterface.dismissLoginAuthActivity()
                // Posted last, so the activity's observer runs only after the profile details are
                // stored.
                _verifyResponse.value = t
            }

            // Only delegates to the base handler; verifyResponse is not posted, so the activity
            // stays open.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }
        })

    }
}
