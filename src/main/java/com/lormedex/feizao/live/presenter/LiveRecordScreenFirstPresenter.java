/*
 * Drives a screen recording with a fixed length range, a minimum of 5 seconds and an automatic
 * stop just past 60 seconds. A 16 ms timer advances the elapsed time and pushes progress and time
 * text to the view. Stopping goes through stopRecording, which resets the UI and tells the view to
 * stop. When the stop is meant to finish the recording, a 2 second fallback timer shows a failure
 * toast unless onRecordComplete arrives first with the recorder's result. That result is then
 * published on EventBus as either a success or a stop event.
 */
package com.lormedex.feizao.live.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.RecordSuccessEvent;
import com.lormedex.feizao.live.contract.RecordScreenContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.tencent.ugc.TXRecordCommon;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 录屏 Presenter 实现
 */
public class LiveRecordScreenFirstPresenter implements RecordScreenContract.Presenter, LifecycleObserver {

    /**
     * Upper limit of a recording in milliseconds; onTimerTick stops only once elapsed time passes
     * this plus 500 ms.
     */
    private static final int MAX_DURATION_MS = 60 * 1000;

    private RecordScreenContract.RecordScreenView view;

    /**
     * True from startRecord until stopRecording; every close, exit and click decision branches on
     * it.
     */
    private boolean recording;
    /**
     * Elapsed milliseconds from the last timer tick; reset to 0 on start and stop, so callers
     * needing the old value must read it before stopping.
     */
    private long recordDuration;
    private Disposable progressDisposable;
    /**
     * Set by each stopRecording call; only when true does onRecordComplete go on to
     * handleRecordResult.
     */
    private boolean pendingFinish;
    /**
     * Fallback timer started by a finishing stop; cancelled when the recorder reports back or the
     * lifecycle ends.
     */
    private Disposable delayDisposable;

    /**
     * 本地录制的信息
     */
    private TXRecordCommon.TXRecordResult recordResult;

    /**
     * Registers itself as a lifecycle observer, so EventBus registration and cleanup follow the
     * view's lifecycle owner.
     */
    public LiveRecordScreenFirstPresenter(RecordScreenContract.RecordScreenView view) {
        this.view = view;
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The progress timer is already bound to ON_DESTROY through AutoDispose, but the fallback
     * timer is not, so both are disposed here explicitly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
    }

    @Override
    public void cancelRecord() {
        stopRecording(false);
    }

    /**
     * Stopping is refused under 5 seconds; with 16 ms ticks the first allowed moment is tick 313
     * (5008 ms).
     */
    @Override
    public void onRecordClick() {
        if (recording) {
            if (recordDuration < 5 * 1000) {
                // 录制时间不到5s，不能停止录屏
                view.showToast(R.string.record_less_5);
            } else {
                // 调用停止录屏
                stopRecording(true);
            }
        } else {
            view.startRecording();
        }
    }

    /**
     * Disposes any earlier timer first so two intervals never update the same progress at once.
     */
    @Override
    public void startRecord() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        recording = true;

        recordDuration = 0L;

        // 每 16ms 刷新一次录制进度
        progressDisposable = Observable.interval(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onTimerTick);
    }

    /**
     * Converts the tick count to milliseconds: tick 3750 gives 60000 ms and progress 1.0, tick
     * 3781 gives 60496 ms with progress capped at 1, and tick 3782 gives 60512 ms, which passes
     * 60500 and triggers a finishing stop.
     */
    private void onTimerTick(Long aLong) throws Exception {
        Long aLong1 = aLong * 16L;
        if (aLong1 > MAX_DURATION_MS + 500) {
            // 总时长已经超过60秒，自动停止录制
            stopRecording(true);
        } else {
            recordDuration = aLong1;
            float curPercent = aLong1 * 1F / MAX_DURATION_MS;
            view.setRecordProgress(curPercent > 1 ? 1 : curPercent);

            view.showRecordTime(aLong1);
        }
    }

    /**
     * Reports to the view whether at least 5 seconds were recorded before cancelling, because the
     * cancel resets recordDuration to 0.
     */
    @Override
    public void interruptRecord() {
        view.onPullInterrupted(recordDuration >= 5 * 1000);

        cancelRecord();
    }

    /**
     * Both cancel and finish share this path; only a finish arms the 2 second timer, and a cancel
     * leaves pendingFinish false so a later recorder result is stored but not published.
     */
    private void stopRecording(boolean pendingFinish) {
        this.pendingFinish = pendingFinish;

        view.setRecordProgress(0F);
        view.showRecordTime(0L);
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
            progressDisposable = null;
        }

        recordDuration = 0L;
        if (this.pendingFinish) {
            if (delayDisposable != null && !delayDisposable.isDisposed()) {
                delayDisposable.dispose();
                delayDisposable = null;
            }

            // Replaces any earlier fallback timer so only the latest stop can show the failure
            // toast.
            delayDisposable = Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) this::onFailureDelayed);
        }

        view.stopRecording();

        recording = false;
    }

    private void onFailureDelayed(Long aLong) throws Exception {
        view.showToast(R.string.record_failure);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int event) {
    }


    /**
     * Cancelling the fallback timer here keeps the failure toast away once the recorder has
     * answered; the result is kept even for cancelled recordings so handleRecordResult can still
     * be called later.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
        recordResult = result;
        if (pendingFinish) {
            handleRecordResult();
        }
    }

    /**
     * A null result or a non-zero retCode both toast an error and post RecordStopEvent; retCode 0
     * posts RecordSuccessEvent with the video and cover paths.
     */
    @Override
    public void handleRecordResult() {
        if (recordResult != null) {
            if (recordResult.retCode == 0) {
                // 录制成功
                RecordEventModel recordEventModel = new RecordEventModel(this.recordResult.videoPath, this.recordResult.coverPath, null);
                EventBus.getDefault().post(new RecordSuccessEvent(recordEventModel));
            } else {
                // 失败了，统一一个错误
                view.showToast(recordResult.descMsg);
                EventBus.getDefault().post(new RecordStopEvent());
            }
        } else {
            // 失败了，统一一个错误
            view.showToast(com.kuaikanhaozb.tv.R.string.edit_album_failed);
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    /**
     * Saves the duration before cancelRecord zeroes it, then tells the view whether at least 5
     * seconds had been recorded.
     */
    @Override
    public void closeRecord() {
        if (recording) {
            long curDuration = this.recordDuration;
            cancelRecord();
            if (curDuration >= 5 * 1000) {
                view.onPkChanged(true);
            } else {
                view.onPkChanged(false);
            }
        }
    }

    /**
     * The 5 second check reads recordDuration before cancelRecord, which resets it; reversing the
     * order would always pass false.
     */
    @Override
    public void exitRecord() {
        if (recording) {
            if (recordDuration >= 5 * 1000) {
                view.confirmGiveUp(true);
            } else {
                view.confirmGiveUp(false);
            }
            cancelRecord();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }
}
