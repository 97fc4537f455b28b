/*
 * Uploads a recorded live-stream video in up to three steps and shows its progress: it gets an
 * upload signature and code from the server, publishes the video and cover to Tencent Cloud
 * through TXUGCPublish, then submits the resulting URLs to the server. startUpload picks the first
 * unfinished step from the cached signature and the uploadSucceeded flag, so a retry does not
 * repeat finished work. Asynchronous results come back through ResponseObserver and SDK listener
 * callbacks, and each one checks the shared cancelled flag first. The page ends by posting
 * RecordSnapshotEvent on success or RecordStopEvent when the user gives up or retries run out.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.live.RecordSnapshotEvent;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.model.OVOVideoUploadModel;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.ui.AlertDialogs;
import com.lormedex.feizao.user.api.UserApi;
import com.gj.basemodule.base.BaseMvpFragment;
import com.tencent.ugcupload.videoupload.TXUGCPublish;
import com.tencent.ugcupload.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

/***
 * 直播录制视频上传页面
 */
public class LiveUploadRecordVideoFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Keys for the arguments bundle that newInstance fills; initData reads the same keys back.
     */
    private static final String KEY_RECORD_MODEL = "RECORD_MODEL";
    private static final String KEY_RECORD_MID = "RECORD_MID";
    private static final String KEY_RECORD_IS_HOST = "RECORD_IS_HOST";

    ImageView tryAgainIcon;
    View progressView;
    TextView uploadStateText;
    View uploadTipsView;
    View uploadHostTipsView;

    //录制的视频数据模型
    private RecordEventModel recordModel;
    //视频上传任务
    private TXUGCPublish publisher;
    // mid
    private String recordMid;
    // 是否是主播
    private boolean isHost;
    // 签名
    private String signature;
    // 是否上传成功
    private boolean uploadSucceeded;
    /**
     * Set by cancelUpload and onDestroyView and reset by startUpload; every network and SDK
     * callback returns early while it is true, so late results neither touch the views nor post
     * events.
     */
    private boolean cancelled;
    /**
     * Kept from the sign response and copied into recordModel.code only after the cloud upload
     * succeeds.
     */
    private String uploadCode;
    /**
     * Counts clicks on the retry icon: the first click restarts the upload and the second ends the
     * page.
     */
    private int retryCount = 0;
    private AlertDialogs confirmDialog;

    /**
     * The model, mid and host flag travel in the arguments bundle rather than in fields.
     */
    public static LiveUploadRecordVideoFragment newInstance(@NonNull RecordEventModel model,
                                                            @NonNull String mid, boolean isHost) {
        LiveUploadRecordVideoFragment dialog = new LiveUploadRecordVideoFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RECORD_MODEL, model);
        bundle.putString(KEY_RECORD_MID, mid);
        bundle.putBoolean(KEY_RECORD_IS_HOST, isHost);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_upload_record_video;
    }

    @Override
    protected void initViews() {
        tryAgainIcon = rootView.findViewById(R.id.ivTryAgain);
        progressView = rootView.findViewById(R.id.vProgress);
        uploadStateText = rootView.findViewById(R.id.tvUploadState);
        uploadTipsView = rootView.findViewById(R.id.tvUploadTips);
        uploadHostTipsView = rootView.findViewById(R.id.tvUploadHostTips);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Reads the three values from the bundle it is given, using the keys newInstance wrote,
        // then shows the host or viewer tip and starts uploading at once.
        recordModel = savedInstanceState.getParcelable(KEY_RECORD_MODEL);
        recordMid = savedInstanceState.getString(KEY_RECORD_MID);
        isHost = savedInstanceState.getBoolean(KEY_RECORD_IS_HOST);

        if (isHost) {
            uploadHostTipsView.setVisibility(View.VISIBLE);
        } else {
            uploadTipsView.setVisibility(View.VISIBLE);
        }

        startUpload();
    }

    //region 上传逻辑处理

    /**
     * 开始上传
     */
    private void startUpload() {
        // Resumes from the first unfinished step: with no signature it requests one; with a
        // signature but no successful upload it publishes again; after a successful upload it only
        // resubmits the video info.
        tryAgainIcon.setVisibility(View.GONE);
        uploadStateText.setText(R.string.record_uploading);
        cancelled = false;

        //1. 获取上传签名和code
        if (TextUtils.isEmpty(signature)) {
            // The request is bound to ON_DESTROY through AutoDispose, so its observer is dropped
            // when the fragment is destroyed.
            UserApi.getInstance().getVideoUploadSign(recordMid)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ResponseObserver<OVOVideoUploadModel>() {

                        @Override
                        public void onSuccess(OVOVideoUploadModel model) {
                            if (cancelled) {
                                return;
                            }
                            // Caching the signature lets a later retry skip this request and go
                            // straight to publishing.
                            signature = model.sign;
                            uploadCode = model.code;
                            // 2. 上传视频
                            publishVideo(model.sign, recordModel.videoPath, recordModel.coverPath);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            if (cancelled) {
                                return;
                            }
                            // The signature stays empty here, so the next retry asks the server
                            // again.
                            showRetryState();
                        }
                    });
        } else if (!uploadSucceeded) {
            // 2. 上传视频
            publishVideo(signature, recordModel.videoPath, recordModel.coverPath);
        } else {
            // 3. 上传视频信息
            submitVideoInfo();
        }
    }

    private void showRetryState() {
        tryAgainIcon.setVisibility(View.VISIBLE);
        uploadStateText.setText(R.string.record_upload_retry);
    }

    /**
     * 发布视频到腾讯云
     *
     * @param videoPath 本地视频路径
     * @param coverPath 封面图片
     */
    private void publishVideo(String sign, String videoPath, String coverPath) {
        // The publisher and its listener are built once and reused by retries; each call only
        // builds a new TXPublishParam.
        if (publisher == null) {
            publisher = new TXUGCPublish(context, "independence_android");
            publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    if (cancelled) {
                        return;
                    }
                    // The total is inflated by a fifteenth before scaling to 96, so bytes alone
                    // cannot fill the bar; for example 1500 of 1500 bytes gives 1500 * 96 / (1500
                    // + 100) = 90.
                    int progress = (int) (uploadBytes * 96.0 / (totalBytes + totalBytes / 15));
                    Log.e("mmm", "progress:" + progress);
                    // Clamps to 0..96 in case the SDK reports odd byte counts.
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 96) {
                        progress = 96;
                    }
                    updateProgress(progress);
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    if (cancelled) {
                        return;
                    }
                    if (result.retCode == 0) {
                        Log.e("mmmm", "upload success, videoID:" + result.videoId);
                        Log.e("mmmm", "upload success, videoUrl:" + result.videoURL);
                        Log.e("mmmm", "upload success, coverUrl:" + result.coverURL);
                        // 上传成功不可重复上传
                        uploadSucceeded = true;
                        // Jumps the bar to the 96 cap once the cloud upload is done.
                        updateProgress(96);
                        // The URLs and code are kept on recordModel because submitVideoInfo reads
                        // them from there, and a retry after a failed submit reuses them without
                        // uploading again.
                        recordModel.uploadVideoUrl = result.videoURL;
                        recordModel.uploadCoverUrl = result.coverURL;
                        recordModel.code = uploadCode;
                        // 3. 上传视频信息
                        submitVideoInfo();

                    } else {
                        Log.e("mmmm", "upload error" + result.descMsg);
                        // Left false so the next retry publishes again with the cached signature.
                        uploadSucceeded = false;
                        showRetryState();
                    }
                }
            });
        }

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = sign;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        param.enableResume = true;
        // A nonzero return means the SDK did not start the upload; the page then gives up at once
        // instead of showing the retry state.
        int result = publisher.publishVideo(param);
        if (result != 0) {
            ToastUtils.showToast(R.string.record_begin_upload_failure);
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    /**
     * Sends mid, code and the two URLs to the server. Success posts RecordSnapshotEvent with the
     * model. On failure the retry state is shown, and because uploadSucceeded is already true, the
     * retry comes straight back here.
     */
    private void submitVideoInfo() {
        UserApi.getInstance().submitRecordVideo(recordMid, recordModel.code,
                recordModel.uploadVideoUrl, recordModel.uploadCoverUrl)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<ApiResponse>() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (cancelled) {
                            return;
                        }
                        EventBus.getDefault().post(new RecordSnapshotEvent(recordModel));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        Log.e("mmmm", "upload error" + e.getMessage());
                        if (cancelled) {
                            return;
                        }
                        showRetryState();
                    }
                });
    }

    /**
     * 更新进度
     *
     * @param progress 0 - 100
     */
    private void updateProgress(@IntRange(from = 0, to = 100) int progress) {
        // Maps 0..100 onto a bar 18 to 202 dp wide using integer math; for example 96 gives 18 +
        // 17664 / 100 = 18 + 176 = 194 dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.width = ToastUtils.dpToPx(18 + 184 * progress / 100);
        progressView.setLayoutParams(layoutParams);
    }
    //endregion

    //region 页面事件处理
    @Override
    protected void initListeners() {
        tryAgainIcon.setOnClickListener(this);
        rootView.findViewById(R.id.ivCancelUpload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTryAgain) {
            // Without a network the click only shows a toast and does not count toward retryCount.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(com.kuaikanhaozb.tv.R.string.record_not_net);
                return;
            }

            // The first click goes to startUpload. At the second click the count reaches 2, so a
            // failure toast is shown and RecordStopEvent is posted.
            retryCount++;
            if (retryCount > 1) {
                ToastUtils.showToast(R.string.record_begin_upload_failure);
                EventBus.getDefault().post(new RecordStopEvent());
            } else {
                startUpload();
            }
        } else if (id == R.id.ivCancelUpload) {
            showCancelDialog();
        }
    }

    /**
     * 显示取消这次上传的提示框
     */
    private void showCancelDialog() {
        // Kept in a field so onDestroyView can dismiss it if it is still showing.
        confirmDialog = new AlertDialogs.AlertDialogBuilder(context)
                .setMessage(R.string.record_give_up_affirm).setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setNegativeText(R.string.record_give_up_neg)
                .setPositiveText(R.string.record_give_up_pos)
                .setPositiveClickListener(this::onCancelConfirmed)
                .setNegativeClickListener(LiveUploadRecordVideoFragment::onCancelDeclined).build();
        confirmDialog.show();
    }

    /**
     * 取消这次上传的'确定'按钮事件
     */
    private void onCancelConfirmed(View view) {

        cancelUpload();
    }

    /**
     * 取消这次上传的'取消'（保留）按钮事件
     */
    private static void onCancelDeclined(View view) {

    }

    @Override
    public void onDestroyView() {
        // Tearing down the view dismisses the dialog, cancels any publish and marks the upload
        // cancelled so pending callbacks do nothing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (publisher != null) {
            publisher.canclePublish();
            cancelled = true;
        }
        super.onDestroyView();
    }

    /**
     * 直接取消这次上传任务
     */
    private void cancelUpload() {
        // The flag is set before the publish is cancelled, so SDK callbacks that arrive afterwards
        // are ignored; the event tells receivers whether the video had already reached the cloud.
        cancelled = true;
        if (publisher != null) {
            publisher.canclePublish();
        }
        EventBus.getDefault().post(new RecordStopEvent(uploadSucceeded));
    }
    //endregion
}
