/*
 * Records one voice clip from the microphone into a fixed AAC file in the cache directory, then
 * uploads it with the type id and its length in seconds. The record button toggles: a non-null
 * recorder marks that a take is running. Submitting stops a running take first and refuses a
 * missing or empty file. On success it returns the uploaded AudioUrlsBean with RESULT_OK.
 * onDestroy releases any recorder still open.
 */
package com.lormedex.feizao.sound

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_record_voice.*
import tv.zenlemex.core.util.ToastUtils
import java.io.File

/**
 * 录制一段声音：点击开始、再点结束，提交后把上传好的声音以 "result" 返回
 */
class RecordVoiceActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_TYPE_ID = "extra_type_id"

        /**
         * The caller receives the uploaded clip in onActivityResult under requestCode; typeId is
         * sent along with the upload.
         */
        fun startThis(context: Activity, typeId: Int, requestCode: Int) {
            val intent = Intent(context, RecordVoiceActivity::class.java)
            intent.putExtra(EXTRA_TYPE_ID, typeId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var typeId = 0
    private var recorder: MediaRecorder? = null
    private var startTime = 0L
    /** 录好的时长，秒 */
    private var duration = 0

    /** 录音文件 */
    val recordFile: File by lazy { File(cacheDir, "record_voice.aac") }

    override fun getLayoutRes(): Int = R.layout.activity_record_voice

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
        tvRecord.setOnClickListener {
            if (recorder == null) startRecord() else stopRecord()
        }
        tvSubmit.setOnClickListener { submit() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to 0 when the caller passed no type id.
        typeId = intent.getIntExtra(EXTRA_TYPE_ID, 0)
        tvTitle.setText(R.string.record_voice)
    }

    private fun startRecord() {
        // Each take reuses the same file, so the old clip is removed and the length reset before
        // recording.
        recordFile.delete()
        duration = 0
        val mediaRecorder = MediaRecorder()
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start; calling them out of order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(recordFile.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // On any failure the half-set recorder is released and recorder stays null, so the
            // next tap tries a fresh start.
            mediaRecorder.release()
            ToastUtils.showToast(R.string.record_fail)
            return
        }
        recorder = mediaRecorder
        // elapsedRealtime is a monotonic clock, so changing the wall clock does not alter the
        // measured length.
        startTime = SystemClock.elapsedRealtime()
        tvRecord.setText(R.string.record_stop)
    }

    private fun stopRecord() {
        recorder?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // 录音过短时 stop 会失败，视为没有录到
                recordFile.delete()
            }
            // release runs whether stop succeeded or not, so the microphone is freed either way.
            it.release()
        }
        recorder = null
        // Example: 3,750 ms between start and stop gives 3 seconds, since integer division drops
        // the rest; a take under one second gives 0.
        duration = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        tvRecord.setText(R.string.record_start)
        tvTime.text = getString(R.string.sound_seconds, duration)
    }

    private fun submit() {
        if (recorder != null) {
            stopRecord()
        }
        // A take whose stop failed has had its file deleted, so it also ends here.
        if (!recordFile.exists() || recordFile.length() == 0L) {
            ToastUtils.showToast(R.string.record_first)
            return
        }
        // The request is disposed at ON_DESTROY, so a result arriving after the page closes is
        // dropped.
        SoundApi.getInstance().uploadAudio(typeId, duration, recordFile)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<AudioUrlsBean>() {
                    override fun onSuccess(t: AudioUrlsBean) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("result", t))
                        finish()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a recorder still open when the page closes mid-take, freeing the microphone.
        recorder?.release()
        recorder = null
    }
}
