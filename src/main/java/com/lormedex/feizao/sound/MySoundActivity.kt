/*
 * Lists one row per sound type handed in by the caller, each paired with its matching uploaded
 * audio, and lets the user play, delete, re-record or add a clip. Playback goes through one
 * MediaPlayer whose events drive a loading overlay and the adapter's play state. lastPlayId
 * remembers the clip last started, so a second tap on a playing clip stops it. Recording happens
 * in RecordVoiceActivity, whose returned AudioUrlsBean is merged into the adapter, and going back
 * hands the adapter's audio list to the caller as the result. playManager is lateinit, so
 * initMembers has to run before initWidgets registers its listener.
 */
package com.lormedex.feizao.sound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.common.player.MediaPlayer
import com.lormedex.feizao.common.player.MediaPlayerManager
import com.lormedex.feizao.common.player.PlayerEvents
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.KeyValueBean
import com.lormedex.feizao.sound.model.MySoundItem
import com.lormedex.feizao.sound.viewbinder.MySoundListAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.CommonDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_my_sound.*
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.ToastUtils

class MySoundActivity : BaseFragmentActivity(), MySoundListAdapter.OnMySoundActionListener {

    companion object {
        const val EXTRA_TYPE_LIST = "extra_type"
        const val EXTRA_DATA = "extra_data"
        /**
         * Both codes are handled the same way in onActivityResult and only tell the two launches
         * apart.
         */
        const val REQUEST_CODE_ADD_VOICE = 999
        const val REQUEST_CODE_RESET_VOICE = 1000

        /**
         * The type list is always put, even when null. The data list is put only when it is
         * non-empty, so initData otherwise reads null and skips matching.
         */
        fun startThis(context: BaseMFragmentActivity, typeList: java.util.ArrayList<KeyValueBean>?, dataList: java.util.ArrayList<AudioUrlsBean>?, requestCode: Int) {
            val  intent =  Intent(context, MySoundActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_TYPE_LIST, typeList)
            if (dataList != null && dataList.size > 0) {
                intent.putParcelableArrayListExtra(EXTRA_DATA, dataList)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var mAdapter: MySoundListAdapter? = null
    private lateinit var playManager: MediaPlayer
    /**
     * -1 means nothing has been played yet, which holds only as long as no clip id is -1.
     */
    private var lastPlayId = -1

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_sound
    }

    override fun initMembers() {
        playManager = MediaPlayerManager.createMediaPlayer(applicationContext)
    }

    override fun initWidgets() {
        initStatusBar()
        mAdapter = MySoundListAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        playManager.setPlayerEventsListener(object : PlayerEvents.PlayerEventsAdapter() {
            override fun onLoading() {
                // The overlay is shown on load, and onPrepared, onError and onBackPressed hide it
                // again.
                if (rlLoading.visibility == View.GONE) {
                    rlLoading.visibility = View.VISIBLE
                }
                tvLoading.text = getString(R.string.play_loading)
            }

            override fun onPrepared() {
                rlLoading.visibility = View.GONE
                // The adapter's playing state starts only once the source is prepared, not when
                // play is requested.
                mAdapter?.startPlay()
            }

            override fun onError(e: java.lang.Exception) {
                rlLoading.visibility = View.GONE
                ToastUtils.showToast("播放失败，请重试！")
                mAdapter?.stopPlay()
            }

            override fun onCompletion() {
                mAdapter?.stopPlay()
            }

            override fun onProgress(mCurrent: Long, mDuration: Long) {
                // Shows the remaining whole seconds, truncated by integer division. For example,
                // with a duration of 15000 ms and a position of 4200 ms, this gives 10800 / 1000 =
                // 10.
                mAdapter?.updatePlayTime(((mDuration - mCurrent) / 1000).toInt())
            }
        })
    }

    override fun setEventsListeners() {
        mAdapter?.setOnMySoundActionListener(this)
        rlBack.setOnClickListener { onBackPressed() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val typeList = intent.getParcelableArrayListExtra<KeyValueBean>(EXTRA_TYPE_LIST)
        val dataList = intent.getParcelableArrayListExtra<AudioUrlsBean>(EXTRA_DATA)
        val data = ArrayList<MySoundItem>()
        if (typeList != null) {
            for (item in typeList) {
                val sound = MySoundItem()
                // The key is parsed with toInt, so a non-numeric key throws NumberFormatException.
                sound.typeId = item.key.toInt()
                sound.name = item.value
                if (dataList != null && dataList.isNotEmpty()) {
                    // The loop does not break, so if two beans share a typeId, the last one wins.
                    for (urlsBean in dataList) {
                        if (urlsBean.typeId == sound.typeId) {
                            sound.audio = urlsBean
                        }
                    }
                }
                // A type with no matching bean is still listed, with no audio assigned here.
                data.add(sound)
            }
        }
        mAdapter?.setData(data)
        tvTitle.text = getString(R.string.my_sound)
    }

    override fun onPlayClick(urlsBean: AudioUrlsBean) {
        // Tapping the clip that is playing now stops it. Any other tap, including one on the same
        // clip after it has finished, starts that clip's url.
        if (lastPlayId == urlsBean.id && playManager.isPlaying()) {
            playManager.stop()
            mAdapter?.stopPlay()
            lastPlayId = urlsBean.id
        } else {
            playManager.play(urlsBean.url)
            lastPlayId = urlsBean.id
        }
    }

    override fun onDelete(urlsBean: AudioUrlsBean) {
        // Playback stops before the dialog if the clip being deleted is the current one, even when
        // the deletion is later refused or cancelled.
        if (urlsBean.id == lastPlayId) {
            playManager.stop()
            mAdapter?.stopPlay()
        }
        // A count of 1 is refused with a toast. A count of 0 does nothing.
        if (mAdapter?.getSoundCount() == 1) {
            ToastUtils.showToast(getString(R.string.upload_at_least_one_sound))
        } else if (mAdapter!!.getSoundCount() > 1) {
            deleteSound(urlsBean.typeId, urlsBean.id)
        }
    }

    private fun deleteSound(typeId: Int, id: Int) {
        // The server delete runs only on confirm. AutoDispose ends the request at ON_DESTROY, so
        // onSuccess never touches the adapter after the screen is gone.
        CommonDialog.Builder(this)
                .setContent("确定要删除这段声音吗？")
                .setCancelText(R.string.cancel)
                .setConfirmText(R.string.delete)
                .setOnConfirmClickListener(View.OnClickListener { SoundApi.getInstance().deleteAudio(typeId, id)
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MySoundActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(object : ResponseObserver<ApiResponse>(){
                            override fun onSuccess(t: ApiResponse) {
                                // The row is cleared by typeId, and only after the server reports
                                // success.
                                mAdapter?.removeSound(typeId)
                            }
                        })
                })
                .create()
                .show()

    }

    override fun onReset(urlsBean: AudioUrlsBean) {
        // Playback stops before the recorder opens, so the two screens never play at the same
        // time.
        playManager.stop()
        mAdapter?.stopPlay()
        RecordVoiceActivity.startThis(this, urlsBean.typeId, REQUEST_CODE_RESET_VOICE)
    }

    override fun onAdd(typeId: Int) {
        playManager.stop()
        mAdapter?.stopPlay()
        RecordVoiceActivity.startThis(this, typeId, REQUEST_CODE_ADD_VOICE)
    }

    override fun onBackPressed() {
        // The first back press while loading only hides the overlay. It does not stop the player
        // or leave the screen.
        if (rlLoading.visibility == View.VISIBLE) {
            rlLoading.visibility = View.GONE
            return
        }
        // The result is set only for a non-empty audio list. Otherwise the caller receives
        // Android's default RESULT_CANCELED with no data.
        if (mAdapter?.getAudioList() != null && mAdapter!!.getAudioList().size > 0) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("result", mAdapter!!.getAudioList())
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here, so no player call may follow onDestroy.
        playManager.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. An update happens whenever the returned intent carries a
        // "result" bean.
        if (requestCode == REQUEST_CODE_ADD_VOICE || requestCode == REQUEST_CODE_RESET_VOICE) {
            if (data != null) {
                val soundUrlBean = data.getParcelableExtra<AudioUrlsBean>("result")
                if (soundUrlBean != null) {
                    mAdapter?.updateSound(soundUrlBean)
                }
            }
        }
    }

}
