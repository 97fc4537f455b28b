/*
 * Shares a recorded video or a screenshot to Moments, WeChat, Weibo, QQ or Qzone through a
 * ShareHelper built on demand. The first tap on a channel stores the channel in shareChannel and
 * fetches the missing resource: a video needs share info from the server, a picture must be
 * uploaded and pass evaluation. When the request succeeds the helper is built and the same channel
 * method is called again, which now takes the branch that shares directly. sharingStarted blocks a
 * second tap while a request or share is in flight and is cleared on resume, on request errors and
 * in the share callbacks. setRecordEvent drops the helper so the next tap rebuilds it for the new
 * content.
 */
package com.lormedex.feizao.live.presenter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.common.share.ShareCallback;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.ShareHelper;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.contract.LiveUiController;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.feizao.live.model.VideoShareBean;
import com.lormedex.feizao.user.api.UserApi;
import com.gj.basemodule.common.OperationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.ToastUtils;

/**
 * <p>
 * 录屏分享的实现
 */
public class LiveRecordSharePresenter implements LifecycleObserver, LiveUiController.Presenter {

    /**
     * Set to true when the share callback reports the start; nothing in this class sets it back to
     * false.
     */
    public boolean sharing;

    /**
     * 要分享的信息
     */
    private RecordEventModel recordEvent;
    private Activity activity;
    // 当前是否是主播
    private boolean anchor;
    private ShareHelper shareHelper;

    private LiveUiController.ShareView view;

    /**
     * 当前分享通道
     */
    private int shareChannel = -1;

    /**
     * Busy flag for taps; any share method that finds it true only shows a waiting tip.
     */
    public boolean sharingStarted = false;

    /**
     * Picture state: 0 is the initial state and only waits, 1 means the upload succeeded, 2 means
     * the server rejected the picture, 3 means another upload error, after which a tap uploads
     * again.
     */
    private int picEvaluateState = 0;

    /**
     * 是否正在加载分享链接
     */
    private boolean loadingShareInfo = false;

    /**
     * The presenter follows the view's lifecycle so onResume can clear the busy flag after
     * returning from another app.
     */
    public LiveRecordSharePresenter(LiveUiController.ShareView view, RecordEventModel recordEvent, Activity activity, boolean anchor) {
        this.recordEvent = recordEvent;
        this.activity = activity;
        this.anchor = anchor;
        this.view = view;
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Returning to the screen ends any pending share, so a cancelled or abandoned share never
     * leaves the buttons blocked.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        sharingStarted = false;
    }

    /**
     * Channel 0; the other four share methods follow the same three branches with channels 1 to 4
     * and their own analytics names and event tags.
     */
    @Override
    public void shareToMoments() {
        if (sharingStarted) {
            // 正在分享
            showShareBusyTip();
        } else {
            // A video without a helper sets the busy flag and waits for loadShareInfo to call this
            // method again.
            if (shareHelper == null && recordEvent.isVideo) {
                // 先去拿到分享信息
                shareChannel = 0;
                ToastUtils.showToast(R.string.record_loading_share_info);
                loadShareInfo();

                sharingStarted = true;
            } else if (shareHelper == null) {
                // 图片分享，检查图片是否评测完成
                shareChannel = 0;
                handlePicEvaluation();
            } else {
                // Video shares log an analytics event and tag the helper for anchor or viewer;
                // screenshot shares only log the event. The helper's boolean result becomes
                // sharingStarted, so a false return leaves the buttons usable.
                if (recordEvent.isVideo) {
                    OperationHelper.build().onEvent("ClickMomentsVideoShare");
                    if (anchor) {
                        shareHelper.setEventTag("AnchorFriendShare");
                    } else {
                        shareHelper.setEventTag("UserFriendShare");
                    }
                } else {
                    OperationHelper.build().onEvent("ClickMomentsScreenshotShare");
                }

                // 触发分享
                sharingStarted = shareHelper.shareToMoments(shareListener);
            }
        }
    }

    /**
     * Channel 1, replayed by the loaders when they finish.
     */
    @Override
    public void shareToWeChat() {
        if (sharingStarted) {
            // 正在分享
            showShareBusyTip();
        } else {
            if (shareHelper == null && recordEvent.isVideo) {
                // 先去拿到分享信息
                shareChannel = 1;
                ToastUtils.showToast(R.string.record_loading_share_info);
                loadShareInfo();

                sharingStarted = true;
            } else if (shareHelper == null) {
                // 图片分享，检查图片是否评测完成
                shareChannel = 1;
                handlePicEvaluation();

            } else {
                if (recordEvent.isVideo) {
                    OperationHelper.build().onEvent("ClickWeChatVideoShare");
                    if (anchor) {
                        shareHelper.setEventTag("AnchorWeChatShare");
                    } else {
                        shareHelper.setEventTag("UserWeChatShare");
                    }
                } else {
                    OperationHelper.build().onEvent("ClickWeChatScreenshotShare");
                }
                // 触发分享
                sharingStarted = shareHelper.shareToWeChat(shareListener);
            }
        }
    }

    /**
     * Channel 2, replayed by the loaders when they finish.
     */
    @Override
    public void shareToWeibo() {
        if (sharingStarted) {
            // 正在分享
            showShareBusyTip();
        } else {
            if (shareHelper == null && recordEvent.isVideo) {
                // 先去拿到分享信息
                shareChannel = 2;
                ToastUtils.showToast(R.string.record_loading_share_info);
                loadShareInfo();

                sharingStarted = true;
            } else if (shareHelper == null) {
                // 图片分享，检查图片是否评测完成
                shareChannel = 2;
                handlePicEvaluation();
            } else {
                if (recordEvent.isVideo) {
                    OperationHelper.build().onEvent("ClickWeiBoVideoShare");
                    if (anchor) {
                        shareHelper.setEventTag("AnchorWeiboShare");
                    } else {
                        shareHelper.setEventTag("UserWeiboShare");
                    }
                } else {
                    OperationHelper.build().onEvent("ClickWeiBoScreenshotShare");
                }
                // 触发分享
                sharingStarted = shareHelper.shareToWeibo(shareListener);
            }
        }
    }

    /**
     * Channel 3, replayed by the loaders when they finish.
     */
    @Override
    public void shareToQQ() {
        if (sharingStarted) {
            // 正在分享
            showShareBusyTip();
        } else {
            if (shareHelper == null && recordEvent.isVideo) {
                // 先去拿到分享信息
                shareChannel = 3;
                ToastUtils.showToast(R.string.record_loading_share_info);
                loadShareInfo();

                sharingStarted = true;
            } else if (shareHelper == null) {
                // 图片分享，检查图片是否评测完成
                shareChannel = 3;
                handlePicEvaluation();
            } else {
                if (recordEvent.isVideo) {
                    OperationHelper.build().onEvent("ClickQQVideoShare");
                    if (anchor) {
                        shareHelper.setEventTag("AnchorQqShare");
                    } else {
                        shareHelper.setEventTag("UserQqShare");
                    }
                } else {
                    OperationHelper.build().onEvent("ClickQQScreenshotShare");
                }
                // 触发分享
                sharingStarted = shareHelper.shareToQQ(shareListener);
            }
        }
    }

    /**
     * Channel 4, replayed by the loaders when they finish.
     */
    @Override
    public void shareToQzone() {
        if (sharingStarted) {
            // 正在分享
            showShareBusyTip();
        } else {
            if (shareHelper == null && recordEvent.isVideo) {
                // 先去拿到分享信息
                shareChannel = 4;
                ToastUtils.showToast(R.string.record_loading_share_info);
                loadShareInfo();

                sharingStarted = true;
            } else if (shareHelper == null) {
                // 图片分享，检查图片是否评测完成
                shareChannel = 4;
                handlePicEvaluation();
            } else {
                if (recordEvent.isVideo) {
                    OperationHelper.build().onEvent("ClickQQSpaceVideoShare");
                    if (anchor) {
                        shareHelper.setEventTag("AnchorSpaceShare");
                    } else {
                        shareHelper.setEventTag("UserSpaceShare");
                    }
                } else {
                    OperationHelper.build().onEvent("ClickQQSpaceScreenshotShare");
                }
                //  触发分享
                sharingStarted = shareHelper.shareToQzone(shareListener);
            }
        }
    }

    /**
     * 用户已经选择要去分享，但是分享资源还没有准备好
     */
    private void showShareBusyTip() {
        // The tip depends on which resource is still pending: share info for a video, evaluation
        // for a picture.
        if (recordEvent.isVideo) {
            ToastUtils.showToast(R.string.record_loading_share_info);
        } else {
            ToastUtils.showToast(R.string.record_pic_evaluateing);
        }
    }

    /**
     * State 0 only shows the waiting toast and blocks taps without uploading; state 2 unblocks so
     * the user can pick again; states 1 and 3 start an upload.
     */
    private void handlePicEvaluation() {
        if (picEvaluateState == 0) {
            // 正在评测
            ToastUtils.showToast(R.string.record_pic_evaluateing);
            sharingStarted = true;
        } else if (picEvaluateState == 2) {
            // 评测未通过
            ToastUtils.showToast(R.string.record_pic_evaluate_failure);
            sharingStarted = false;
        } else {
            // 要开始评测
            ToastUtils.showToast(R.string.record_pic_evaluateing);
            uploadPicture();
            sharingStarted = true;
        }
    }

    /**
     * Duplicate taps during a request return here, so only one share info request runs at a time.
     */
    @Override
    public void loadShareInfo() {
        if (loadingShareInfo) {
            return;
        }

        loadingShareInfo = true;
        // The second argument is 2 for an anchor and 1 otherwise; the subscription is disposed on
        // ON_DESTROY so no callback reaches a destroyed view.
        UserApi.getInstance()
                .getVideoShareInfo(recordEvent.code, anchor ? 2 : 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoShareBean>() {
                    // Copies icon, content, url and title from the response into a new ShareEntity
                    // and keeps the helper for all later taps.
                    @Override
                    public void onSuccess(VideoShareBean baseModel) {
                        loadingShareInfo = false;
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.icon = baseModel.icon;
                        shareEntity.content = baseModel.content;
                        shareEntity.url = baseModel.url;
                        shareEntity.title = baseModel.title;
                        shareHelper = new ShareHelper(LiveRecordSharePresenter.this.activity, shareEntity, null);
                        // Clears the busy flag before replaying, because the channel method would
                        // otherwise take the busy branch; a shareChannel of -1 replays nothing.
                        switch (shareChannel) {
                            case 0:
                                sharingStarted = false;
                                shareToMoments();
                                break;
                            case 1:
                                sharingStarted = false;
                                shareToWeChat();
                                break;
                            case 2:
                                sharingStarted = false;
                                shareToWeibo();
                                break;
                            case 3:
                                sharingStarted = false;
                                shareToQQ();
                                break;
                            case 4:
                                sharingStarted = false;
                                shareToQzone();
                                break;
                        }
                    }

                    // Unblocks taps and the loading guard so the user can try again; the generic
                    // failure toast is shown only when the cause is not an ApiException.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingShareInfo = false;
                        sharingStarted = false;
                        if (!(throwable.getCause() instanceof ApiException)) {
                            ToastUtils.showToast(R.string.record_share_failure);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    /**
     * A missing path or file ends the flow with a toast and a RecordStopEvent instead of an
     * upload.
     */
    public void uploadPicture() {
        if (recordEvent.bitmapPath != null) {
            File file = new File(recordEvent.bitmapPath);
            if (file.exists()) {
                UserApi.getInstance()
                        .uploadRecordPicture(file)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ResponseObserver<ApiResponse>() {
                            // Marks the picture as evaluated, then builds the helper from the
                            // view's bitmap, decoding the saved file only when the view returns
                            // none.
                            @Override
                            public void onSuccess(ApiResponse baseModel) {
                                // 上传成功，去初始化ShareHelper
                                picEvaluateState = 1;
                                ShareEntity shareEntity = new ShareEntity();
                                shareEntity.bitmap = view.getShareBitmap() != null ?
                                        view.getShareBitmap() : BitmapFactory.decodeFile(recordEvent.bitmapPath);
                                shareHelper = new ShareHelper(LiveRecordSharePresenter.this.activity, shareEntity, null);
                                // 触发之前想要分享的动作
                                sharingStarted = false;
                                // Replays the channel the user picked before the upload, now
                                // taking the direct share branch.
                                switch (shareChannel) {
                                    case 0:
                                        shareToMoments();
                                        break;
                                    case 1:
                                        shareToWeChat();
                                        break;
                                    case 2:
                                        shareToWeibo();
                                        break;
                                    case 3:
                                        shareToQQ();
                                        break;
                                    case 4:
                                        shareToQzone();
                                        break;
                                }
                            }

                            // An ApiException cause is treated as a rejection (state 2, no retry
                            // on tap); any other error is state 3, so the next tap uploads again.
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                sharingStarted = false;
                                if (throwable.getCause() instanceof ApiException) {
                                    picEvaluateState = 2;
                                    ToastUtils.showToast(R.string.record_pic_evaluate_failure);
                                } else {
                                    picEvaluateState = 3;
                                    ToastUtils.showToast(R.string.record_share_failure);
                                }
                            }
                        });
            } else {
                // The path points to no file, handled the same way as a missing path.
                ToastUtils.showToast(R.string.record_write_pic_failure);
                EventBus.getDefault().post(new RecordStopEvent());
            }
        } else {
            ToastUtils.showToast(R.string.record_write_pic_failure);
            EventBus.getDefault().post(new RecordStopEvent());
        }
    }

    /**
     * Shared by every channel; cancel, error and success clear sharingStarted so another channel
     * can be chosen.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onShareCancel(int platform) {
            ToastUtils.showToast(R.string.cancel_share);
            sharingStarted = false;
        }

        @Override
        public void onShareStart(int platform) {
            ToastUtils.showToast(R.string.start_share);
            sharing = true;
        }

        @Override
        public void onShareError(int platform, @Nullable Throwable t) {
            ToastUtils.showToast(R.string.share_error);
            sharingStarted = false;
        }

        // Logs a success event by the platform number the helper reports, split by video or
        // screenshot; numbers outside 1 to 5 log nothing.
        @Override
        public void onShareSuccess(int platform) {
            ToastUtils.showToast(R.string.share_success);
            sharingStarted = false;
            switch (platform) {
                case 1:
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareWeChatVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareWeChatScreenshotSuccesses");
                    }
                    break;
                case 2:
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareMomentsVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareMomentsScreenshotSuccesses");
                    }
                    break;
                case 3:
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareWeiBoVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareWeiBoScreenshotSuccesses");
                    }
                    break;
                case 4:
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareQQVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareQQScreenshotSuccesses");
                    }
                    break;
                case 5:
                    if (recordEvent.isVideo) {
                        OperationHelper.build().onEvent("ShareQQSpaceVideoSuccesses");
                    } else {
                        OperationHelper.build().onEvent("ShareQQSpaceScreenshotSuccesses");
                    }
                    break;

            }
        }
    };

    /**
     * Dropping the helper and resetting the picture state makes the next tap fetch share info or
     * upload again for the new content; shareChannel and sharingStarted are kept.
     */
    public void setRecordEvent(RecordEventModel recordEvent) {
        this.recordEvent = recordEvent;
        shareHelper = null;
        picEvaluateState = 0;
    }

    /**
     * Affects only later calls: the event tags and the share info request flag read this value
     * when they run.
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }
}
