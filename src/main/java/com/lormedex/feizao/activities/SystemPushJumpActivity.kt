package com.lormedex.feizao.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.lormedex.feizao.common.push.PushJumper
import com.lormedex.feizao.common.push.PushMessage
import com.lormedex.feizao.common.push.PushStateHelper
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.zenlemex.core.util.JsonUtil

/**
 * 处理系统推送的点击跳转
 */

class SystemPushJumpActivity : Activity() {

    companion object {
        // 推送 JSON 中的字段
        private const val KEY_MSG_ID = "msg_id"
        /**
         * Read as a byte and passed to JPush when reporting the open; a missing key gives 0.
         */
        private const val KEY_WITH_PUSH_SDK = "rom_type"
        private const val KEY_TITLE = "n_title"
        private const val KEY_CONTENT = "n_content"
        private const val KEY_EXTRAS = "n_extras"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleOpenPush()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleOpenPush()
    }

    /**
     * 处理点击推送消息
     */
    @SuppressLint("AutoDispose")
    private fun handleOpenPush() {
        // Read once when the push is opened, before any async work, so the jump uses the state
        // from that moment.
        val isInApp = PushStateHelper.isInApp()
        Logger.d("isInApp: $isInApp")
        Logger.d("点击系统推送")
        var jsonStr: String? = null
        val intent = intent

        // The data URI takes priority; the "JMessageExtra" extra is used only when the URI is
        // absent or empty.
        if (intent.data != null) {
            jsonStr = intent.data!!.toString()
        }
        if (TextUtils.isEmpty(jsonStr)) {
            if (intent.extras != null) {
                jsonStr = intent.extras!!.getString("JMessageExtra")
            }
        }
        // With neither source present there is nothing to parse or report.
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        //        获取应用完毕后才关闭自身
        Observable.just(jsonStr!!).map { it ->
            val jsonObject = JSONObject(jsonStr)
            // A malformed payload throws while parsing and goes to onError, which finishes the
            // activity without jumping.
            val msgId=jsonObject.optString(KEY_MSG_ID)
                    val withPushSDK = jsonObject.optInt(KEY_WITH_PUSH_SDK).toByte()
                    val title = jsonObject.optString(KEY_TITLE)
                    val content = jsonObject.optString(KEY_CONTENT)
                    val extras = jsonObject.optString(KEY_EXTRAS)

                    val xgPush =  JsonUtil.getInstance().fromJson(extras, PushMessage::class.java)
                    xgPush.title = title
                    xgPush.content = content

                    JPushInterface.reportNotificationOpened(applicationContext, msgId, withPushSDK)
            xgPush
                } .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PushMessage> {

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(xgPush: PushMessage) {
                        PushJumper().jump(this@SystemPushJumpActivity, xgPush, isInApp)
                        // 关闭时不使用切换动画
                        overridePendingTransition(0, 0)
                    }

                    override fun onError(e: Throwable) {
                        finish()
                    }

                    // Observable.just emits one item and then completes, so this finish runs after
                    // the jump in onNext.
                    override fun onComplete() {
                        finish()
                    }
                })
    }

    private fun getPushSDKName(whichPushSDK: Byte): String {
        val result: String
        when (whichPushSDK.toInt()) {
            0 ->{
                result="jpush"
            }
            1 ->{
                result="xiaomi"
            }
            2 ->{
                result="huawei"
            }
            3 ->{
                result="meizu"
            }
            8 ->{
                result="fcm"
            }
            4 ->{
                result="oppo"
            }
            else-> {
                result="jpush" //default
            }
        }
        return result
    }
}
