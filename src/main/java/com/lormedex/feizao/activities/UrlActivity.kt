/*
 * Hosts a web page inside a fragment and wires a title bar around it. Callers go through the
 * companion starters, which pack the URL, flags, optional share data and pay type into the intent.
 * When the screen is set up, those extras are read back, the fragment is created from them, and
 * the right-hand title-bar button is chosen. The fragment's callbacks then update the title, the
 * right button, the result code and sharing. Activity results are passed through to the fragment.
 */
package com.lormedex.feizao.activities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.FragmentHelper
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.WebConstants
import com.lormedex.feizao.common.jsbridge.BindPhoneDelegate
import com.lormedex.feizao.common.jsbridge.EXTRA_IS_LIVE
import com.lormedex.feizao.common.jsbridge.EXTRA_PAY_TYPE
import com.lormedex.feizao.common.jsbridge.EXTRA_URL
import com.lormedex.feizao.common.jsbridge.ShareDelegate
import com.lormedex.feizao.common.jsbridge.UrlFragment
import com.lormedex.feizao.common.jsbridge.UrlFragmentAdapter
import com.lormedex.feizao.common.share.ShareEntity

import kotlinx.android.synthetic.main.activity_url.*

import tv.zenlemex.core.util.CoreUtils

class UrlActivity : BaseFragmentActivity() {

    companion object {
        /**
         * The Java overloads let callers pass only a prefix of the arguments. Each argument left
         * out keeps the default shown.
         */
        @JvmOverloads
        @JvmStatic
        fun actionStart(context: Context, url: String, isLive: Boolean = false, requestCode: Int = -1, shareData: ShareEntity? = null, isBindPhone: Boolean = false, isFansMedal: Boolean = false, payType: Int = 4, newTask: Boolean = false) {
            // An Application context has no task of its own to join, so it always gets
            // FLAG_ACTIVITY_NEW_TASK. Any other context gets the flag only when newTask is true.
            Intent(context, UrlActivity::class.java).let { intent ->
                if (context is Application || newTask) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intent.putExtra(EXTRA_URL, url)
                intent.putExtra(EXTRA_IS_LIVE, isLive)
                intent.putExtra("extra_is_bind_phone", isBindPhone)
                intent.putExtra("extra_is_fans_medal", isFansMedal)
                intent.putExtra(EXTRA_SHARE_DATA, shareData)
                intent.putExtra(EXTRA_PAY_TYPE, payType)
                // Only an Activity can start for a result. With the default requestCode of -1,
                // Android sends no result back, so the call behaves like a plain start.
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
            }
        }

        /** 推送打开网页：不是从页面打开或来自推送时另起任务栈 */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context, url: String, isLive: Boolean = false, requestCode: Int = -1, shareData: ShareEntity? = null, isFromPush: Boolean = false) {
            // Any non-Activity context also forces a new task here. This matches the case that
            // actionStart flags on its own only for Application contexts.
            actionStart(context, url, isLive, requestCode, shareData, newTask = isFromPush || context !is Activity)
        }

        /** 直播间打开网页，结果回到 requestCode */
        @JvmStatic
        fun startWithPadding(context: Context, url: String, isLive: Boolean, requestCode: Int) {
            actionStart(context, url, isLive, requestCode)
        }
    }

    /**
     * Set in attachFragment. setEventsListeners and onActivityResult read it, so they need
     * initMembers to have run first, or the lateinit access throws.
     */
    private lateinit var urlFragment: UrlFragment

    private val shareDelegate by lazy { ShareDelegate() }
    private val bindPhoneDelegate by lazy { BindPhoneDelegate() }

    private var isShare = false
    private var isBindPhone = false
    private var isFansMedal = false
    private var isLive = false
    private lateinit var url: String

    override fun getLayoutRes(): Int = R.layout.activity_url

    override fun initMembers() {
        isBindPhone = intent.getBooleanExtra("extra_is_bind_phone", false)
        isFansMedal = intent.getBooleanExtra("extra_is_fans_medal", false)
        isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false)
        // url has to be assigned before attachFragment and initWidgets read it.
        url = intent.getStringExtra(EXTRA_URL)
        val payType = intent.getIntExtra(EXTRA_PAY_TYPE, 4)
        val shareData: ShareEntity? = intent.getParcelableExtra(EXTRA_SHARE_DATA)
        // isShare records whether share data was passed. The share delegate is set up only when
        // that data exists.
        isShare = shareData != null
        shareData?.let { shareDelegate.setup(it, url) }
        attachFragment(payType)
    }

    private fun attachFragment(payType: Int) {
        urlFragment = UrlFragment.newInstance(
                url = url,
                payType = payType,
                isLive = isLive
        )
        FragmentHelper.addFragment(supportFragmentManager, urlFragment, com.kuaikanhaozb.tv.R.id.containerUrl)
    }

    override fun initWidgets() {
        ivLeftImage.setImageResource(R.drawable.a_common_btn_close_selector)

        // Only one right-hand button is configured, in priority order: share, then fans medal,
        // then red packet help. For example, a page started with both share data and isFansMedal
        // shows only the share button.
        if (isShare) {
            rlRightText.visibility = View.VISIBLE
            rlRightText.setOnClickListener { shareDelegate.showShareDialog(this@UrlActivity) }
            val shareText = CoreUtils.getString(R.string.share)
            tvRightText.text = shareText

        } else if (isFansMedal) {
            rlRightText.visibility = View.VISIBLE
            rlRightText.setOnClickListener {
                val helpUrl = WebConstants.getWebUrl(WebConstants.FANS_MEDAL_HELP_URL)
                actionStart(this@UrlActivity, helpUrl, isLive)
            }

        } else {
            // red packet pages get a help icon on the right
            val redHelpUrl = WebConstants.REDPACKET_WEB_URL
            // A substring match is used, so any URL that contains the red packet address also gets
            // the help icon.
            if (url.contains(redHelpUrl)) {
                rlRightImage.visibility = View.VISIBLE
                ivRightImage.setImageResource(R.drawable.icon_red_packet_help)
                rlRightImage.setOnClickListener {
                    val helpUrl = WebConstants.getWebUrl(WebConstants.REDPACKET_HELP_URL) + "#my\u00f8"
                    actionStart(this@UrlActivity, helpUrl, isLive)
                }
            }
        }

    }

    override fun setEventsListeners() {
        urlFragment.setListener(object : UrlFragmentAdapter() {

            override fun onTitle(title: String) {
                tvTitle.text = title
            }

            override fun onClose() = finish()

            // This only records RESULT_OK. The page stays open until onClose or the back button
            // finishes it.
            override fun onResultOk() {
                setResult(Activity.RESULT_OK)
            }

            // This reuses rlRightText and replaces its click listener, so it overrides whatever
            // share or fans medal button initWidgets set. The page given to it opens in a new
            // UrlActivity.
            override fun onTitleChanged(title: String, url: String) {
                tvRightText.text = title
                rlRightText.visibility = View.VISIBLE
                rlRightText.setOnClickListener { actionStart(this@UrlActivity, url, isLive) }
            }

            override fun onShareClick() {
                shareDelegate.share(this@UrlActivity)
            }

            override fun onShare(shareData: ShareEntity) = shareDelegate.share(shareData)

        })

        // On bind-phone pages, the delegate decides how to leave the page instead of a plain
        // finish.
        rlBack.setOnClickListener {
            if (isBindPhone) {
                bindPhoneDelegate.goBack(this@UrlActivity)
            } else {
                finish()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment is not the one that started these requests, so results are forwarded by
        // hand after the base class handles them.
        urlFragment.onActivityResult(requestCode, resultCode, data)
    }
}
