/*
 * Shows one user's sound card: profile details, skill tags, a photo gallery and a list of voice
 * clips to play, plus follow, chat and party buttons. The presenter does the data work: initData
 * asks it for the card, and it answers through getCardInfoSuccess, playSuccess, playFail, the
 * follow-state methods and goToRoom. Playback runs on a shared MediaPlayer, and its listener
 * drives the loading overlay and the clip adapter's playing, progress and stopped states. Clips
 * without an http url are unlocked through the presenter first. That step can show a recharge or
 * pay dialog, or play a timed SVGA gift animation while the haveGift flag keeps the loading
 * overlay hidden.
 */
package com.lormedex.feizao.sound

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.common.player.MediaPlayer
import com.lormedex.feizao.common.player.MediaPlayerManager
import com.lormedex.feizao.common.player.PlayerEvents
import com.lormedex.feizao.extensions.dp
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.social.api.SocialApi
import com.lormedex.feizao.social.model.ChatResult
import com.lormedex.feizao.sound.interfaces.SoundCardContract
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.SoundCardInfo
import com.lormedex.feizao.sound.presenter.SoundCardPresenter
import com.lormedex.feizao.sound.viewbinder.CardSoundListAdapter
import com.lormedex.feizao.sound.viewbinder.SoundCardGalleryAdapter
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration
import com.lormedex.feizao.ui.window.floating.SocialFloatingHelper
import com.lormedex.feizao.common.WebConstants
import com.lormedex.feizao.imageloader.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ConfirmDialog
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.utils.ScreenUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_sound_card.*
import tv.zenlemex.core.util.ToastUtils

class SoundCardActivity : BaseFragmentActivity(), SoundCardContract.View {

    companion object {
        const val EXTRA_USER_ID = "extra_user_id"
        /**
         * Puts the target user id under EXTRA_USER_ID, which initWidgets reads back into userId
         * before initData uses it to load the card.
         */
        fun startThis(context: Context, userId: String) {
            val intent = Intent(context, SoundCardActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sound_card
    }

    /**
     * Assigned only through setPresenter. Every presenter call is null-safe, so taps do nothing
     * until it is set.
     */
    private var presenter: SoundCardContract.Presenter? = null

    /**
     * Latest card from getCardInfoSuccess. The follow, chat and gallery handlers all read it, and
     * its followed flag is changed locally by showFollowState and showUnFollowState.
     */
    private var cardInfo: SoundCardInfo? = null

    private var userId: String? = null

    private var soundAdapter: CardSoundListAdapter? = null

    private var galleryAdapter: SoundCardGalleryAdapter? = null

    private var svgaParser: SVGAParser? = null

    /**
     * Shared player from MediaPlayerManager. It is set in initMembers, which has to run before
     * initWidgets registers the listener on it.
     */
    private lateinit var playManager: MediaPlayer

    /**
     * Id of the clip started most recently, or -1 before any. onSoundClick compares it with the
     * tapped clip so a second tap on the clip that is playing stops it.
     */
    private var lastPlayId: Int = -1

    override fun initMembers() {
        playManager = MediaPlayerManager.get(applicationContext)
    }

    override fun initWidgets() {
        initBaseWidgets()
        // The created presenter is not kept here; the presenter field is filled only when
        // setPresenter is called.
        SoundCardPresenter(this)

        userId = intent.getStringExtra(EXTRA_USER_ID)

        soundAdapter = CardSoundListAdapter(this)
        recyclerViewSound.layoutManager = LinearLayoutManager(this)
        recyclerViewSound.adapter = soundAdapter

        galleryAdapter = SoundCardGalleryAdapter(this)
        recyclerViewGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewGallery.adapter = galleryAdapter

        // Adds an 8dp gap between gallery items in the horizontal row.
        recyclerViewGallery.addItemDecoration(HorizontalItemSpaceDecoration(dp(8), false, true))

        playManager.addListener(object : PlayerEvents.PlayerEventsAdapter() {
            override fun onLoading() {
                // When a gift animation is running, the loading overlay stays hidden so it does
                // not cover the animation.
                if (!haveGift) {
                    if (rlLoading.visibility == View.GONE) {
                        rlLoading.visibility = View.VISIBLE
                    }
                    tvLoading.text = getString(R.string.play_loading)
                } else {
                    rlLoading.visibility = View.GONE
                }
            }

            override fun onPlayStart() {
                rlLoading.visibility = View.GONE
                soundAdapter?.resetPlayStatus()
            }

            override fun onProgress(positionMs: Long, durationMs: Long) {
                //do update UI
                soundAdapter?.updateProgress(((durationMs - positionMs) / 1000).toInt())
            }

            override fun onPlayEnd() {
                soundAdapter?.showStopped()
            }

            override fun onError(e: Exception) {
                rlLoading.visibility = View.GONE
                ToastUtils.showToast(getString(R.string.play_fail_retry))
                soundAdapter?.showStopped()
            }
        })

        // Places the gift text before its first use, so the drop animation in playSuccess starts
        // from the same spot each time.
        resetGiftTv()
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }

        soundAdapter?.setOnSoundClickListener(object : CardSoundListAdapter.OnSoundClickListener {
            override fun onSoundClick(bean: AudioUrlsBean) {
                // Stops only when the same clip is tapped while the player is running. A tap on
                // another clip, or on a clip that has finished, goes to the play branch.
                if (lastPlayId == bean.id && playManager.isPlaying) {
                    // stop play
                    playManager.stop()
                    soundAdapter?.showStopped()
                } else {
                    val url = bean.url
                    // A missing or non-http url means the clip has to be unlocked first. The
                    // presenter answers with playSuccess, which gives the playable url, or
                    // playFail.
                    if (url.isNullOrEmpty() || !url.startsWith("http")) {
                        presenter?.playSound(bean.id, false)
                    } else {
                        soundAdapter?.showPlaying()
                        playManager.play(url)
                        lastPlayId = bean.id
                        // Returns early because lastPlayId is already set on the line above. In
                        // the other two paths the id is recorded after the branch.
                        return
                    }
                }

                lastPlayId = bean.id
            }
        })

        galleryAdapter?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            go2GalleryUI(position)
        })

        tvFollow.setOnClickListener {
            cardInfo?.let {
                // Passes the current followed state so the presenter can choose between following
                // and unfollowing. The callbacks then flip the label and the cached flag, so the
                // next tap reverses it.
                presenter?.follow(userId!!, it.followed)
            }
        }

        tvChat.setOnClickListener {
            // When sex is 2, the chat opens directly. Otherwise the server is asked through
            // startChat, and the request is disposed when the activity is destroyed.
            if (UserInfoConfig.getInstance().sex == 2) {
                cardInfo?.let {
                    LiveRoomLauncher.startChat(mActivity, it.uid, it.nickname, it.avatar)
                }
            } else {
                SocialApi.getInstance().startChat(userId).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@SoundCardActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(object : ResponseObserver<ChatResult>() {
                            override fun onSuccess(data: ChatResult) {
                                if (data.canChat) {
                                    cardInfo?.let {
                                        LiveRoomLauncher.startChat(mActivity, it.uid, it.nickname, it.avatar)
                                    }
                                } else {
                                    // If the server refuses the chat, the social pay web page
                                    // opens instead of the chat.
                                    val url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY)
                                    UrlActivity.actionStart(mActivity, url)
                                }
                            }
                        })
            }
        }

        tvHeParty.setOnClickListener {
            presenter?.joinParty(userId!!)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no user id nothing loads, and the bottom buttons keep their layout defaults.
        userId?.let {
            presenter?.loadCardInfo(it)

            // On the current user's own card, the follow, chat and party bar and its divider are
            // hidden.
            if (TextUtils.equals(UserInfoConfig.getInstance().id, userId)) {
                llBtnBottom.visibility = View.GONE
                lineBottom.visibility = View.GONE
            } else {
                llBtnBottom.visibility = View.VISIBLE
                lineBottom.visibility = View.VISIBLE
            }
        }
    }

    override fun getCardInfoSuccess(info: SoundCardInfo) {
        cardInfo = info
        setInfoToView(info)
    }

    override fun setPresenter(presenter: SoundCardContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this@SoundCardActivity
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the shared player after the base class has finished its destroy work.
        playManager.release()
    }

    private fun setLoading(visible: Boolean, tip: String) {
        rlLoading.visibility = if (visible) View.VISIBLE else View.GONE
        tvLoading.text = tip
    }

    private var haveGift: Boolean = false
    private var haveShowDialog: Boolean = false

    private fun resetGiftTv() {
        val layoutParams = tvGift.layoutParams as FrameLayout.LayoutParams
        // Places the gift text 60dp above 57.5% of the screen height. On a 2000px screen that is
        // 1150px minus dp(60). The later 60dp drop therefore ends at about 57.5%.
        layoutParams.topMargin = (ScreenUtils.getScreenHeight(this) * 0.575f).toInt() - dp(60)
        tvGift.layoutParams = layoutParams
        // Restores full opacity, because the fade animation in playSuccess leaves the text at
        // alpha 0.
        tvGift.alpha = 1.0f
    }

    private fun setInfoToView(info: SoundCardInfo) {
        ImageLoader.getInstance().load(this, ivAvatar, info.avatar)
        tvNickname.text = info.nickname
        // This visibility is overwritten further down by the isPartyOpen check, which decides the
        // final state of llParting.
        llParting.visibility = if (info.isPartyVisible) View.VISIBLE else View.GONE
        tvAge.text = "${info.age}岁 ${info.constellation}"
        tvSoundStyle.text = info.soundStyle
        // Sex 1 switches the age and sound-style labels to their selected state, so their
        // drawables can show a different look. Every other value clears it.
        if (info.sex == 1) {
            tvAge.isSelected = true
            tvSoundStyle.isSelected = true
        } else {
            tvAge.isSelected = false
            tvSoundStyle.isSelected = false
        }

        tvSign.text = info.sign
        tvSign.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (info.skill != null && info.skill!!.isNotEmpty()) {
            tvSkillTag.visibility = View.VISIBLE
            llSkillTag.visibility = View.VISIBLE
            // Clears earlier tags so that loading the card again does not duplicate them.
            llSkillTag.removeAllViews()
            info.skill!!.indices.forEach { i ->
                val tvTag = TextView(this)
                // TagStyles picks background and text colour by index, so each tag in a row can
                // look different.
                tvTag.setBackgroundResource(TagStyles.background(i, true))
                tvTag.setTextColor(TagStyles.textColor(i, true))
                tvTag.gravity = Gravity.CENTER
                tvTag.textSize = 13f
                tvTag.text = info.skill!![i].name
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(29))
                tvTag.setPadding(dp(12), 0, dp(12), 0)
                // Only tags after the first get a 6dp left gap, so the row starts flush.
                if (i > 0) {
                    params.leftMargin = dp(6)
                }
                llSkillTag.addView(tvTag, params)
            }
        } else {
            tvSkillTag.visibility = View.GONE
            llSkillTag.visibility = View.GONE
        }

        soundAdapter?.setData(info.audioUrls)
        galleryAdapter?.setData(info.gallery)

        llParting.visibility = if (info.isPartyOpen) View.VISIBLE else View.GONE
        if (info.followed) {
            tvFollow.setText(R.string.cancel_focus)
        } else {
            tvFollow.setText(R.string.follow)
        }
    }

    /**
     * An empty url does nothing: no play, no gift and no change to the loading overlay.
     */
    override fun playSuccess(id: Int, haveGift: Boolean, url: String, msg: String) {
        if (url.isNotEmpty()) {

            // Stored before play starts, so the onLoading callback for this url already knows
            // whether to keep the overlay hidden.
            this.haveGift = haveGift
            soundAdapter?.showPlaying()
            lastPlayId = id
            playManager.play(url)

            if (haveGift) {
                // A gift means the balance changed, so listeners of RxPackageAndRecharge are asked
                // to refresh.
                RxPackageAndRecharge.accept(PackageAndRechargeRefresh(false, true))
            }

            if (haveGift) {
                // The gift animation is only started when none is showing. If one is already
                // visible, haveGift stays true and the loading overlay stays hidden.
                if (this.flGift.visibility == View.GONE) {
                    rlLoading.visibility = View.GONE
                    if (svgaParser == null) {
                        svgaParser = SVGAParser(this)
                    }
                    svgaParser?.parse(
                            "sound_card_gift.svga", object : SVGAParser.ParseCompletion {
                        override fun onError() {}

                        override fun onComplete(videoItem: SVGAVideoEntity) {

                            this@SoundCardActivity.flGift.visibility = View.VISIBLE

                            val drawable = SVGADrawable(videoItem)

                            svgGift.setImageDrawable(drawable)
                            svgGift.startAnimation()

                            tvGift.text = msg

                            // The text drops 60dp in 300 ms and then fades from 3800 ms to 4800
                            // ms. autoStop hides the whole overlay at 5500 ms, after the fade
                            // ends.
                            val animator = ObjectAnimator.ofFloat(tvGift, "translationY", 0f, dp(60).toFloat())
                            animator.duration = 300
                            animator.start()

                            val animatorAlpha = ObjectAnimator.ofFloat(tvGift, "alpha", 1f, 0f)
                            animatorAlpha.startDelay = 3800
                            animatorAlpha.duration = 1000
                            animatorAlpha.start()

                            autoStop()
                        }
                    })
                    // Cleared as soon as the parse is requested, so later loading callbacks show
                    // the overlay again.
                    this.haveGift = false
                }
            }
        }
    }

    private fun autoStop() {
        // Waits 5.5 s on a computation thread, then switches to the main thread to touch views. It
        // is disposed on destroy, so it never runs against a destroyed activity.
        Observable.timer(5500, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer<Long> { _ ->
                    svgGift?.stopAnimation()
                    resetGiftTv()
                    flGift?.visibility = View.GONE
                }, Consumer<Throwable> { throwable ->
                    svgGift?.stopAnimation()
                    resetGiftTv()
                    flGift?.visibility = View.GONE
                    throwable.printStackTrace()
                })
    }

    /**
     * Only two error codes open a dialog. Any other code just hides the loading overlay.
     */
    override fun playFail(id: Int, errorCode: Int, message: String?) {
        rlLoading.visibility = View.GONE
        if (errorCode == SoundCardPresenter.CODE_NOT_ENOUGH_MONEY) {//羽毛不足
            val dialog = ConfirmDialog.Builder(this)
                    .setTitle(getString(R.string.not_enough_money_please_recharge))
                    .setNegativeText(getString(R.string.i_have_no_money))
                    .setPositiveText(getString(R.string.recharge_now))
                    .setTitleSize(30f)
                    .setPositiveListener(View.OnClickListener {
                        val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info")
                        // Opens the recharge page with via=info appended, so that page can tell
                        // where the request came from.
                        UrlActivity.actionStart(mActivity, url, false, 1, null, false, false, 8)
                    })
                    .build()
            dialog.show()
        } else if (errorCode == SoundCardPresenter.CODE_NEED_PAY) {//需要支付解锁
            haveShowDialog = true
            val dialog = MessageDialog.Builder(this)
                    .setMessage(message ?: "")
                    .setNegativeText(getString(R.string.no_listen))
                    .setPositiveText(getString(R.string.listen_continue))
                    .setPositiveListener(View.OnClickListener {
                        // Confirming asks again with the second flag set to true, which the
                        // presenter takes as consent to pay for this clip.
                        presenter?.playSound(id, true)
                    })
                    .build()
            dialog.show()
        }
    }

    override fun showUnFollowState() {
        tvFollow.setText(R.string.follow)
        cardInfo?.followed = false
    }

    override fun showFollowState() {
        tvFollow.setText(R.string.cancel_focus)
        cardInfo?.followed = true
    }

    override fun onBackPressed() {
        // Back first closes the loading overlay, then the gift overlay, and only then leaves the
        // screen. Each press handles one layer.
        if (rlLoading.visibility == View.VISIBLE) {
            rlLoading.visibility = View.GONE
        } else if (flGift.visibility == View.VISIBLE) {
            flGift.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun goToRoom(roomId: String) {
        // Entering a room the user is already in only shows a toast, so the room is not entered a
        // second time.
        if (roomId == SocialFloatingHelper.getInstance().currentRoomId) {
            ToastUtils.showToast(getString(R.string.you_have_in_this_room))
        } else {
            LiveRoomLauncher.enterRoom(roomId, userId)
        }
    }

    private fun go2GalleryUI(position: Int) {
        // With no card, a null gallery or an empty gallery, a tap opens nothing.
        if (cardInfo == null || cardInfo!!.gallery == null || cardInfo!!.gallery!!.isEmpty()) {

        } else {
            val intent = Intent(mActivity, ImageBrowserActivity::class.java)
            val builder = ArrayList<String>()
            // Starts from the tapped position and is lowered for each empty url before it, since
            // those items are dropped. For [a, "", b, c] with position 3, the list becomes [a, b,
            // c] and the index becomes 2, which still points at c.
            var showPosition = position
            for (i in 0 until cardInfo!!.gallery.size) {
                val url = cardInfo!!.gallery[i].url
                if (url.isNullOrEmpty()) {
                    if (i < position) {
                        showPosition--
                    }
                    continue
                }
                val newUrl = if (url.indexOf("://") == -1) {
                    "file://$url"
                } else {
                    url
                }
                builder.add(newUrl)
            }
            intent.putExtra("image_url", builder)
            intent.putExtra("init_show_position", showPosition)
            intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_SAVE, false)

            startActivityForResult(intent, 102)
        }
    }
}
