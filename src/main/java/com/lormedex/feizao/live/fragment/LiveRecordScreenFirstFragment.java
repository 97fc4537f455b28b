/*
 * Drives the first step of recording inside a live room: the user records a clip or takes a
 * snapshot from either the pulled stream (player) or the pushed stream (pusher), and the player is
 * checked first wherever both could apply. Taps go to LiveRecordScreenFirstPresenter, which calls
 * back into this view through startRecording, stopRecording, showRecordTime, setRecordProgress and
 * the three confirmation dialogs. A finished recording is handed to presenter.onRecordComplete
 * from the SDK listener, while snapshots travel as a RecordSnapshotEvent on the default EventBus.
 * Every way out of the step (give up, pull interruption, PK changes) ends by posting a
 * RecordStopEvent. The host must assign player or pusher and keep isPushing, isPullStarted and
 * inPk current through the public setters, since recording and snapshots are gated on them.
 */
package com.lormedex.feizao.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.RecordSnapshotEvent;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.contract.RecordScreenContract;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.presenter.LiveRecordScreenFirstPresenter;
import com.lormedex.feizao.live.ui.RecordButton;
import com.lormedex.feizao.ui.AlertDialogs;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.effect.utils.FileUtils;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.ugc.TXRecordCommon;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播录屏中的第一个界面
 */
public class LiveRecordScreenFirstFragment extends BaseMvpFragment implements View.OnClickListener, RecordScreenContract.RecordScreenView {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and readArguments, which
     * reads them back.
     */
    private static final String KEY_RID = "RECORD_RID";
    private static final String KEY_IS_HOST = "RECORD_IS_HOST";
    private static final String KEY_CAN_RECORD = "RECORD_CAN_RECORD";
    private static final String KEY_MAX_LIMIT = "RECORD_MAX_LIMIT";

    /**
     * Arguments go into the fragment's Bundle rather than fields so the Android framework can
     * restore them when it re-creates the fragment; maxRecordLimit is only shown in the toast when
     * recording is not allowed.
     */
    public static LiveRecordScreenFirstFragment newInstance(String rid, boolean isHost, boolean canRecord, int maxRecordLimit) {
        LiveRecordScreenFirstFragment screenFirstFragment = new LiveRecordScreenFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RID, rid);
        bundle.putBoolean(KEY_IS_HOST, isHost);
        bundle.putBoolean(KEY_CAN_RECORD, canRecord);
        bundle.putInt(KEY_MAX_LIMIT, maxRecordLimit);
        screenFirstFragment.setArguments(bundle);
        return screenFirstFragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        canRecord = args.getBoolean(KEY_CAN_RECORD);
        maxLimit = args.getInt(KEY_MAX_LIMIT);
        isHost = args.getBoolean(KEY_IS_HOST);
    }

    /**
     * Assigned by the hosting code; whichever is non-null picks the recording and snapshot source,
     * and every check tests player before pusher, so player wins if both are set.
     */
    public TXLivePusher pusher;
    public TXLivePlayer player;

    private LiveRecordScreenFirstPresenter presenter;
    private boolean canRecord;
    private int maxLimit;
    RecordButton recordButton;
    TextView recordTimeView;
    TextView recordTipView;
    TextView leftTipView;
    TextView rightTipView;
    ImageView clipView;
    ImageView reRecordView;
    View coverView;
    /**
     * isPushing gates only the pusher branch of startRecording, isPullStarted gates the player
     * branch and player snapshots, and inPk blocks pusher recording and picks the texts used in
     * onPkChanged.
     */
    private boolean isPushing;
    private boolean isPullStarted;
    private boolean isHost;
    private boolean inPk;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_first_step;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        // The presenter keeps this fragment as its view and calls the RecordScreenView methods
        // below.
        presenter = new LiveRecordScreenFirstPresenter(this);
    }

    @Override
    protected void bindViews() {
        recordButton = (RecordButton) rootView.findViewById(R.id.recordButton);
        recordTimeView = (TextView) rootView.findViewById(R.id.tvRecordTime);
        recordTipView = (TextView) rootView.findViewById(R.id.tvRecordTip);
        leftTipView = (TextView) rootView.findViewById(R.id.tvLeftTip);
        rightTipView = (TextView) rootView.findViewById(R.id.tvRightTip);
        clipView = (ImageView) rootView.findViewById(R.id.ivClip);
        reRecordView = (ImageView) rootView.findViewById(R.id.ivReRecord);
        coverView = rootView.findViewById(R.id.vCover);
    }

    @Override
    protected void bindListeners() {
        recordButton.setOnClickListener(this);
        rootView.findViewById(R.id.ivCancel).setOnClickListener(this);
        clipView.setOnClickListener(this);
        reRecordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped so the presenter does not receive two start or stop
        // requests in a row.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.recordButton) {
            // When recording is not allowed the presenter is not called at all; the toast formats
            // maxLimit into the record_video_limit text.
            if (canRecord) {
                presenter.onRecordClick();
            } else {
                ToastUtils.showToast(ToastUtils.getString(R.string.record_video_limit, maxLimit));
            }
        } else if (id == R.id.ivCancel) {
            presenter.exitRecord();
        } else if (id == R.id.ivClip) {
            // Network is checked here and checked again inside takeSnapshot for the player source.
            if (NetworkUtils.isNetworkAvailable(context)) {
                takeSnapshot();
            } else {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
            }
        } else if (id == R.id.ivReRecord) {
            // Re-record cancels the current take, covers the screen, and after 500 ms starts again
            // through onReRecordDelay; the subscription is disposed on ON_DESTROY so the delayed
            // call cannot touch views after the fragment is destroyed.
            presenter.cancelRecord();
            coverView.setVisibility(View.VISIBLE);
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(l -> onReRecordDelay(l));
        }
    }

    /**
     * Runs on the main thread once the 500 ms timer fires; it removes the cover and re-enters the
     * presenter exactly as a record-button tap would.
     */
    private void onReRecordDelay(Long l) throws Exception {
        coverView.setVisibility(View.GONE);
        presenter.onRecordClick();
    }

    /**
     * With a player, a snapshot needs network and a started pull, otherwise a toast explains which
     * is missing; the pusher path takes the snapshot without those checks; with neither set
     * nothing happens.
     */
    private void takeSnapshot() {
        if (player != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
            } else if (isPullStarted) {
                player.snapshot(LiveRecordScreenFirstFragment::postPlayerSnapshot);
            } else {
                ToastUtils.showToast(R.string.record_pull_failure_snap);
            }
        } else {
            if (pusher != null) {
                pusher.snapshot(bitmap -> postPusherSnapshot(bitmap));
            }
        }
    }

    /**
     * A null bitmap means no frame was captured, so the user gets the record_not_net toast;
     * otherwise the bitmap is wrapped in a RecordEventModel and posted for EventBus subscribers,
     * the same handling postPusherSnapshot applies to pusher frames.
     */
    private static void postPlayerSnapshot(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
            return;
        }
        RecordEventModel model = new RecordEventModel(bitmap);
        RecordSnapshotEvent event = new RecordSnapshotEvent(model);
        EventBus.getDefault().post(event);
    }

    private static void postPusherSnapshot(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
            return;
        }
        RecordEventModel model = new RecordEventModel(bitmap);
        RecordSnapshotEvent event = new RecordSnapshotEvent(model);
        EventBus.getDefault().post(event);
    }

    @Override
    public void setRecordProgress(float progress) {
        recordButton.setProgress(progress);
    }

    public void setPushing(boolean pushing) {
        this.isPushing = pushing;
    }

    /**
     * Losing the pull tells the presenter to interrupt any recording in progress; regaining it
     * only records the flag.
     */
    public void setPullStarted(boolean pullStarted) {
        this.isPullStarted = pullStarted;
        if (!pullStarted) {
            presenter.interruptRecord();
        }
    }

    @Override
    public void showRecordTime(long time) {
        recordTimeView.setVisibility(View.VISIBLE);
        recordTimeView.setText(TimeUtils.formatSeconds(time / 1000));
    }

    /**
     * Each branch checks its preconditions, installs a listener that forwards the finished result
     * to presenter.onRecordComplete, clears the output location, and then starts the SDK
     * recording; presenter.startRecord and the recording UI are applied only when the SDK returns
     * 0.
     */
    @Override
    public void startRecording() {
        if (player != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
                return;
            }
            if (!isPullStarted) {
                ToastUtils.showToast(R.string.record_host_no_start);//主播直播流拉取失败
                return;
            }
            // The listener is installed before startRecord so the completion callback has
            // somewhere to go.
            player.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int i, Bundle bundle) {
//                    i录音事件编号
//                    bundle携带的录音状态数据信息
                    Log.e("tttt", "i:" + i + " bundle:" + bundle);
                }

                @Override
                public void onRecordProgress(long l) {

                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                    Log.e("tttt", "result:" + txRecordResult.videoPath);
                    presenter.onRecordComplete(txRecordResult);
                }
            });
            // Clears the files/Movies directory before each player recording so older takes are
            // removed first.
            String videoPathDirectory = FileUtils.getFilePath(context, "files/Movies");//视频路径
            FileUtils.deleteFile(videoPathDirectory);
            //录制成功会返回相应的录制数据 包括视频和封面的地址
            int result = player.startRecord(1);// 启动录制
            // On success the screen switches to recording state: the tip and snapshot button are
            // hidden and the re-record button appears.
            if (result == 0) {//录制启动正常
                presenter.startRecord();
                recordTipView.setVisibility(View.GONE);
                leftTipView.setText(R.string.record_retry_tips);
                clipView.setVisibility(View.GONE);
                reRecordView.setVisibility(View.VISIBLE);
            } else if (result == -1) {//主播直播流拉取失败
                ToastUtils.showToast(R.string.record_host_no_start);
            } else if (result == -3) {
                ToastUtils.showToast(R.string.sys_api_less_than_18);//当前手机系统版本过低
            } else {
                ToastUtils.showToast(R.string.record_failure);//录制失败
            }
        } else if (pusher != null) {
            // The pusher can record only while it is pushing with network available and no PK
            // running; each failed condition returns before any file is touched.
            if (!isPushing || !NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
                return;
            }
            if (inPk) {
                ToastUtils.showToast(R.string.cannot_record_when_pk);//pk过程中不能录制
                return;
            }
            pusher.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int i, Bundle bundle) {

                }

                @Override
                public void onRecordProgress(long l) {

                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                    Log.e("tttt", "result:" + txRecordResult.videoPath);
                    presenter.onRecordComplete(txRecordResult);
                }
            });
            // The record directory is deleted and created again, and the take is written to
            // record/video.mp4 inside it, so each new recording replaces the previous file.
            String videoPathDirectory = FileUtils.getFilePath(context, "record");
            FileUtils.deleteFile(videoPathDirectory);
            FileUtils.createDir(videoPathDirectory);
            videoPathDirectory = FileUtils.getFilePath(context, "record/video.mp4");
            int result = pusher.startRecord(videoPathDirectory);
            if (result == 0) {
                presenter.startRecord();
                recordTipView.setVisibility(View.GONE);
                leftTipView.setText(R.string.record_retry_tips);
                clipView.setVisibility(View.GONE);
                reRecordView.setVisibility(View.VISIBLE);
            } else if (result == -1) {
                ToastUtils.showToast(R.string.record_failure_not_file);//未录入到文件
            } else if (result == -3) {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
            } else {
                ToastUtils.showToast(R.string.record_failure);
            }
        }
    }

    @Override
    public void stopRecording() {
        // Stops whichever source startRecording would have used, with the same player-first order.
        if (player != null) {
            player.stopRecord();
        } else if (pusher != null) {
            pusher.stopRecord();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void confirmGiveUp(boolean confirmWhenExit) {
        if (confirmWhenExit) {
            new AlertDialogs.Builder(context)
                    .setMessage(R.string.record_give_up_affirm)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_give_up_neg)
                    .setPositiveText(R.string.record_give_up_pos)
                    .setPositiveClickListener(LiveRecordScreenFirstFragment::onGiveUpConfirmed)
                    .setNegativeClickListener(this::onGiveUpCancelled)
                    .build()
                    .show();

        } else {
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    /**
     * Static because it needs no fragment state; it only ends the recording step through EventBus.
     */
    private static void onGiveUpConfirmed(View view) {
        EventBus.getDefault().post(new RecordStopEvent());
    }

    private void onGiveUpCancelled(View view) {
        presenter.handleRecordResult();
    }

    @Override
    public void onPullInterrupted(boolean confirmWhenExit) {
        // Same confirm-or-stop choice as confirmGiveUp, except that the direct path also shows a
        // toast before stopping.
        if (confirmWhenExit) {
            new AlertDialogs.Builder(context)
                    .setMessage(R.string.record_pull_interrupt_msg)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_pull_interrupt_neg)
                    .setPositiveText(R.string.record_pull_interrupt_pos)
                    .setPositiveClickListener(LiveRecordScreenFirstFragment::onPullInterruptConfirmed)
                    .setNegativeClickListener(this::onPullInterruptCancelled)
                    .build()
                    .show();

        } else {
            ToastUtils.showToast(R.string.record_pull_interrupt_toast);
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    private static void onPullInterruptConfirmed(View view) {
        EventBus.getDefault().post(new RecordStopEvent());
    }

    private void onPullInterruptCancelled(View view) {
        presenter.handleRecordResult();
    }

    @Override
    public void onPkChanged(boolean confirmWhenExit) {
        if (confirmWhenExit) {
            // The message depends on the inPk field at the moment of the call, so the flag must
            // already hold the new PK state.
            @StringRes
            int msg = inPk ? R.string.record_in_pk : R.string.record_out_pk;
            new AlertDialogs.Builder(context)
                    .setMessage(msg)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeText(R.string.record_pull_interrupt_neg)
                    .setPositiveText(R.string.record_pull_interrupt_pos)
                    .setPositiveClickListener(LiveRecordScreenFirstFragment::onPkConfirmed)
                    .setNegativeClickListener(this::onPkCancelled)
                    .build()
                    .show();

        } else {
            // Without confirmation the toast text follows inPk, then the step ends.
            if (inPk) {
                ToastUtils.showToast(R.string.record_in_pk_toast);//pk前正在录屏，pk过程中停止录屏了。
            } else {
                ToastUtils.showToast(R.string.record_out_pk_toast);//pk前正在录屏，pk完成时候停止录屏了。
            }
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    private static void onPkConfirmed(View view) {
        EventBus.getDefault().post(new RecordStopEvent());
    }

    private void onPkCancelled(View view) {
        presenter.handleRecordResult();
    }

    @Override
    public void showToast(int message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.setVideoRecordListener(null);
        }
        if (pusher != null) {
            pusher.setVideoRecordListener(null);
        }
        super.onDestroy();
    }


    /**
     * Stores the PK flag, shows one toast (the host always gets the close text, a viewer gets the
     * started or ended text), and then always posts RecordStopEvent, so any PK change ends the
     * recording step.
     */
    public void setInPk(boolean inPk) {
        this.inPk = inPk;
        if (isHost) {
            ToastUtils.showToast(R.string.record_in_pk_close_toast);
        } else {
            if (inPk) {
                //录屏时候开始pk了
                ToastUtils.showToast(R.string.record_in_pk_toast);
            } else {
                //录屏时候结束pk了
                ToastUtils.showToast(R.string.record_out_pk_toast);
            }
        }
        EventBus.getDefault().post(new RecordStopEvent());
    }

    public void onPkClosed() {
        // A recording in progress is cancelled first, and only when the presenter reports one; the
        // toast and RecordStopEvent follow in every case.
        if (presenter.isRecording()) {
            presenter.cancelRecord();
        }
        ToastUtils.showToast(R.string.record_in_pk_close_toast);
        EventBus.getDefault().post(new RecordStopEvent());
    }
}
