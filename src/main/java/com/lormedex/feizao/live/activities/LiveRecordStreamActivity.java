/*
 * Runs a broadcaster's screen-capture stream. initData reads clarity, orientation, room parameters
 * and room info from the launch extras, requests a push address and builds a TXLivePusher whose
 * resolution depends on clarity and orientation. Pusher callbacks reach onPushEvent, which
 * forwards each event as message 390 to handleMessage; the first push-begin event starts a
 * one-second Timer whose ticks return as message 391 to advance the on-air clock. A floating
 * window appears when the activity stops while pushing and is hidden on return, and onDestroy
 * unpublishes, cancels the timer and stops the pusher.
 */
package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import androidx.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.gj.basemodule.utils.DateUtils;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.ui.LiveMenuPopWindow;
import com.lormedex.feizao.ui.window.LiveFloatWindow;
import com.lonzh.lib.network.ApiObserver;
import com.lonzh.lib.network.MiniApiObserver;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import cn.lormedex.feizao.ui.dialog.ManagerDialog;
import tv.zenlemex.core.util.CoreUtils;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * 推流观播放页面
 */
@SuppressLint("NewApi")
public class LiveRecordStreamActivity extends LiveRecordBaseActivity implements ITXLivePushListener {

    public static final String ACTION_RESTART = "ACTION_RESTART";
    public static int restartCode = 0;
    private LiveMenuPopWindow menuWindow;
    private ManagerDialog managerDialog;// 管理员操作列表
    private ImageView backgroundImage;    //增加背景图

    private TextView statusTimeView;//开播计时

    public static Intent restartIntent = null;
    // constants
    private static final int STATE_READY_CODE = 0X1;
    /**
     * Used as msg.what for error messages: handleMessage dismisses the loading view and toasts
     * msg.obj when it is present.
     */
    private static final int NO_VALUE = -1;
    private static final int DEFAULT_ONE = 1;
    private static final int DEFAULT_ONE_ALT = 1;
    /**
     * Serves as both the Timer period and the step added to elapsedMillis per tick, so the shown
     * clock advances in real time whenever ticks are not skipped.
     */
    private static final int UPDATE_INTERVAL_MS = 1000;

    /**
     * On-air clock value: it starts at a fixed base instant set in initData, grows by
     * UPDATE_INTERVAL_MS per tick and is shown through DateUtils.TIME_FORMAT.
     */
    private long elapsedMillis;
    /**
     * Created only on a push-begin event while still null, so repeated begin events never start a
     * second clock; cancelled and cleared in onDestroy.
     */
    private Timer timer;

    private final int pendingState = 0;
    /**
     * True until the first chat socket connection; onSocketConnected leaves reconnect off for that
     * first connection and turns it on for every later one.
     */
    private boolean firstResume = true;

    // rtmp
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;


    /**
     * Set on push begin and cleared by resetPublish; while it is false and the room is not
     * closing, a camera-open event requests a new push address.
     */
    private boolean isStreaming = false;
    private int unusedCounter = 0;
    /**
     * Last pusher event code, written in handleMessage and read on the Timer thread to skip clock
     * ticks while the network is disconnected.
     */
    private int pushStatus;
    private String pushUrl;

    private LiveFloatWindow floatWindow;

    private Animation rotateInAnim;
    private Animation rotateOutAnim;

    /**
     * Cleared in onStop; onResume then hides the floating window that onStop may have shown.
     */
    private boolean isVisible = true;

    /**
     * Clarity level that selects the resolution in initPusher. It is replaced by the clarity_type
     * extra, which reads as 0 when the key is missing; the switch then sets no resolution.
     */
    public int clarityType = 2;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_record;
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        floatWindow = new LiveFloatWindow();

        // 旋转动画
        rotateInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_0_180_anim);
        rotateOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_180_0_anim);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        statusTimeView = (TextView) findViewById(R.id.live_status_time);
        backgroundImage = (ImageView) findViewById(R.id.live_record_backgroud_bg);
        backgroundImage.setVisibility(View.VISIBLE);
        statusTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setEventsListeners() {
        super.setEventsListeners();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 处理数据
     *
     * @param savedInstanceState
     */
    @Override

    protected void initData(Bundle savedInstanceState) {
        // 1 means portrait and 0 landscape; if extras exist but lack screen_oriention, getInt
        // returns 0, which selects landscape.
        int screenOrientation = 1;//直播默认竖屏
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clarityType = getIntent().getExtras().getInt("clarity_type");
            screenOrientation = getIntent().getExtras().getInt("screen_oriention");
            paramsMap = (Map) getIntent().getExtras().getSerializable("anchor_rid");
            roomInfo = getIntent().getExtras().getParcelable("room_info");
        }
        super.initData(savedInstanceState);
        orientation = screenOrientation;
        if (orientation == 0) {//横屏直播更换背景
            setOrientationMode(0);
            backgroundImage.setBackgroundResource(R.drawable.ic_bg_record_land);
        }
        // The address arrives later through the observer, which passes it to startPushing; that
        // method uses the pusher created by initPusher.
        requestPushUrl();
        //开播计时起点
        elapsedMillis = new Date(2000, 1, 1, 0, 0, 0).getTime();
        initPusher();
    }

    private void initPusher() {
        pusher = new TXLivePusher(this);
        pushConfig = new TXLivePushConfig();

        // 编码参数可以在这里配置
        pusher.setVideoQuality(clarityType, true, false);

        // Resolution depends on both clarity and orientation; for example, clarity 2 sets
        // resolution 1 in portrait and 4 in landscape. Only clarity 3 also fixes the bitrate, at
        // 2200.
        switch (clarityType) {
            case 1:
                if (orientation == 0) {
                    // 横屏
                    pushConfig.setVideoResolution(3);
                } else {
                    pushConfig.setVideoResolution(0);
                }
                break;
            case 2:
                if (orientation == 0) {
                    // 横屏
                    pushConfig.setVideoResolution(4);
                } else {
                    pushConfig.setVideoResolution(1);
                }
                break;
            case 3:
                if (orientation == 0) {
                    pushConfig.setVideoResolution(5);
                } else {
                    pushConfig.setVideoResolution(2);
                }
                pushConfig.setVideoBitrate(2200);
                break;
            default:
                break;
        }
        pushConfig.setVideoFPS(20);
        pushConfig.setPauseImg(3000, 10);

        Bitmap bitmap = loadPauseBitmap(getResources(), R.drawable.pause_publish);
        pushConfig.setPauseImg(bitmap);

        pushConfig.setPauseFlag(3);
        pushConfig.setBeautyFilter(5, 8, 1);
        // Value 2 is chosen on API 18 and above and 0 below, per isHardwareAccelerated.
        if (!isHardwareAccelerated()) {
            pushConfig.setHardwareAcceleration(0);
        } else {
            pushConfig.setHardwareAcceleration(2);
        }
        pushConfig.setAutoAdjustBitrate(true);
        pushConfig.setAutoAdjustStrategy(2);
        pushConfig.enableNearestIP(false);
        // The settings above are staged on pushConfig and take effect only when applied here; the
        // listener then routes onPushEvent and onNetStatus to this activity.
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);  //设置回调

        String sdkVersion = TXLiveBase.getSDKVersionStr();
        Logger.d(TAG, String.format("rtmp sdk version:%s ", sdkVersion));
    }

    /**
     * 请求push作业
     */
    private void requestPushUrl() {
        liveManager.getPushAddress(paramsMap.get(""))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        String url = (String) o;
                        startPushing(url);
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only after a stop: the floating window that onStop showed is hidden again when its view
        // exists.
        if (!isVisible) {
            if (LiveFloatWindow.getFloatView() != null)
                floatWindow.hide(mActivity);
        }
        // Exceptions from resumePusher are caught and turned into a toast rather than crashing the
        // resume.
        try {
            pusher.resumePusher();
        } catch (Exception e) {
            CoreUtils.showToast("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The floating window is shown only while the pusher reports it is pushing.
        if (pusher != null && pusher.isPushing()) {
            floatWindow.show(mActivity);
        }
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        // Teardown order: hide and drop the floating window, send videoUnpublish over the chat
        // socket, cancel the timer so no more ticks are posted, stop the pusher without the error
        // toast, and only then call super.
        CoreUtils.showToast(R.string.live_record_cancel);
        floatWindow.hide(mActivity);
        floatWindow = null;
        chatSocket.sendCommand("videoUnpublish");
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        stopLive(false);
        super.onDestroy();

    }

    /**
     * 处理屏幕方向的变化事件
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 显示更多操作
     *
     * @param anchorView
     */
    private void showMenu(View anchorView) {
        // The popup and its shared click listener are built once and reused on later calls.
        if (menuWindow == null) {
            menuWindow = new LiveMenuPopWindow(mActivity, R.layout.pop_record_bottom_list_layou);
            MenuClickListener listener = new MenuClickListener();
            menuWindow.setItemClickListener(R.id.live_bottom_item_manager, listener);
            menuWindow.setItemClickListener(R.id.live_bottom_item_share, listener);
        }
        if (!menuWindow.isShowing()) {
            int[] locations = new int[2];
            anchorView.getLocationOnScreen(locations);
            // Portrait places the menu above the anchor and landscape places it to the left.
            // Example: an anchor at y 1800 with height 100, where 20dp equals 60 px, gives y =
            // 1800 - 200 - 60 = 1540.
            if (orientation == 1) {//竖屏
                menuWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, locations[0],
                        locations[1] - anchorView.getHeight() * 2 - Utils.dip2px(mActivity, 20));
            } else {//横屏
                menuWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        locations[0] - anchorView.getWidth() * 2 - Utils.dip2px(mActivity, 20),
                        locations[1]);
            }
        }
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 错误及弹出提示
            case NO_VALUE:
                dismissLoading();
                if (msg.obj != null) {
                    CoreUtils.showToast(String.valueOf(msg.obj));
                }
                break;
            // 推流状态更新
            case 390:
                // Message 390 comes from onPushEvent: msgStatus is the pusher event code and
                // msgContent the status label. The label is null for events without one, and then
                // the text is left unchanged.
                Bundle bundle = msg.getData();
                int event = bundle.getInt("msgStatus");
                pushStatus = event;
                if (!TextUtils.isEmpty(bundle.getString("msgContent"))) {
                    statusTimeView.setText(bundle.getString("msgContent"));
                }
                // Only the first begin event, while timer is null, reports liveSuccessful, shows
                // the base time and starts ticking; later begin events just update pushStatus and
                // the label.
                if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN && null == timer) {//统计直播成功率
                    EventReporter.getInstance().onEvent("liveSuccessful");
                    statusTimeView.setText(DateUtils.TIME_FORMAT.format(new Date(elapsedMillis)));
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, so it only posts message 391 and leaves
                            // the view update to handleMessage; ticks are dropped while pushStatus
                            // is a network disconnect, which pauses the clock.
                            if (pushStatus != TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                                sendEmptyMsg(391);
                            }
                        }
                    }, UPDATE_INTERVAL_MS, UPDATE_INTERVAL_MS);
                }
                break;
            // 开播计时
            case 391:
                // Example: after 65 ticks, elapsedMillis is 65000 ms past the base, so the label
                // shows one minute five seconds past the base time.
                elapsedMillis += UPDATE_INTERVAL_MS;
                statusTimeView.setText(DateUtils.TIME_FORMAT.format(new Date(elapsedMillis)));
                break;
        }
    }


    @Override
    public void updateLiveState() {
        super.updateLiveState();
    }

    /**
     * 设置开始推流的地址
     *
     * @param pushUrl 推流的地址
     */
    private void startPushing(String pushUrl) {
        try {
            this.pushUrl = pushUrl;
            // The URL is kept in pushUrl; any exception from starting the pusher or the capture is
            // printed and not rethrown.
            pusher.startPusher(pushUrl);
            //开始屏幕采集
            pusher.startScreenCapture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLive(boolean showError) {
        // Only the network-disconnect path in onPushEvent passes true; onDestroy passes false.
        if (showError) {
            CoreUtils.showToast(R.string.live_error);
            errorReporter.onEvent(mActivity.getResources().getString(R.string.live_error));
        }
        pusher.stopScreenCapture();
        // The listener is removed before stopping, so events raised while the pusher shuts down do
        // not reach onPushEvent.
        pusher.setPushListener(null);
        pusher.stopPusher();

    }


    /**
     * 关闭直播间
     */
    @Override
    protected void closeLiveRoom() {
        super.closeLiveRoom();
    }

    @Override
    public void onLiveStopped() {
        super.onLiveStopped();
        resetPublish();
    }

    @Override
    public void onLiveClosed(String msg) {
        // The dialog's button finishes the activity, while resetPublish runs at once without
        // waiting for that click.
        DialogUtils.showAlertDialog(mActivity, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetPublish();
    }

    @Override
    public void onSocketConnected() {
        super.onSocketConnected();
        if (firstResume) {
            firstResume = false;
            chatSocket.setReconnect(false);
        } else {
            chatSocket.setReconnect(true);
        }
    }

    @Override
    protected String getLiveType() {
        return "2";
    }

    @Override
    protected void setManagerState(String status, String clickId) {
        // Status "7" or "3" removes the user's admin role, and any other value, null included,
        // grants it. Each path logs its own analytics event and subscribes with MiniApiObserver,
        // disposed at ON_DESTROY.
        if ("7".equals(status) || "3".equals(status)) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "cancelManagerByBroadcaster");
            liveManager.unsetAdmin(clickId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new MiniApiObserver());
        } else {
            MobclickAgent.onEvent(FeizaoApp.appContext, "managerByBroadcaster");
            liveManager.setAdmin(clickId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new MiniApiObserver());
        }
    }

    /**
     * 重置推流状态
     */
    private void resetPublish() {
        // Clearing isStreaming lets the next camera-open event request a fresh push address.
        isStreaming = false;
        chatSocket.sendCommand("videoUnpublish");
        resetLiveState();
    }

    @Override
    protected void initRoomViews() {

    }

    @Override
    public void onUserEnter(String userId, String visitorId, String nickName, String headUrl) {
        super.onUserEnter(userId, visitorId, nickName, headUrl);
    }

    @Override
    public void onUserExit(String uid, String visitorId, String nickName, String headImg) {
        super.onUserExit(uid, visitorId, nickName, headImg);
    }

    protected static boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    protected Bitmap loadPauseBitmap(final Resources resources, final int resId) {
        TypedValue value = new TypedValue();
        // openRawResource fills value with the resource's density; passing that as inTargetDensity
        // keeps decodeResource from rescaling to the screen density.
        resources.openRawResource(resId, value);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(resources, resId, opts);
    }

    @Override
    public void onPushEvent(int i, Bundle bundle) {
        String msg = bundle.getString("");
        Logger.d(TAG, "onPushEvent msg " + msg + " event:" + i);
        String statusMsg = null;
        // A network disconnect sets the ready label and stops the broadcast with an error, push
        // begin marks streaming, and camera open asks for a push address unless already streaming
        // or closing. A busy network shows a toast, and event 2002 sets the connecting label.
        switch (i) {
            case TXLiveConstants.PUSH_ERR_NET_DISCONNECT:
                statusMsg = getString(R.string.string_state_ready);
                stopLive(true);
                break;
            case TXLiveConstants.PUSH_EVT_PUSH_BEGIN:
                isStreaming = true;
                statusMsg = getString(R.string.string_state_streaming);
                break;
            case TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC:
                if (!this.isStreaming && !this.isClosing) {
                    requestPushUrl();
                }
                break;
            case TXLiveConstants.PUSH_WARNING_NET_BUSY:
                CoreUtils.showToast(R.string.live_push_warning_net_busy);
                break;
            case 2002:
                statusMsg = getString(R.string.string_state_connecting);
                break;

            default:
                break;
        }

        // Every event, labelled or not, is forwarded so handleMessage can record it in pushStatus.
        Message pushMsg = Message.obtain();
        pushMsg.what = 390;
        Bundle data = new Bundle();
        data.putString("msgContent", statusMsg);
        data.putInt("msgStatus", i);
        pushMsg.setData(data);
        sendMsg(pushMsg);
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Only builds and logs a line from the status bundle; no pusher state changes here.
        String str = "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                "" + status.getInt("NET_SPEED") + "" +
                status.getInt("VIDEO_FPS") + "" +
                status.getInt("AUDIO_BITRATE") + "" +
                status.getInt("VIDEO_BITRATE") + "";
        Log.d(TAG, str);
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The manager item opens a new ManagerDialog with paramsMap on each click; the share
            // item only logs an analytics event.
            switch (v.getId()) {
                case R.id.live_bottom_item_manager: {
                    managerDialog = new ManagerDialog(mActivity, paramsMap);
                    managerDialog.open();
                    break;
                }
                case R.id.live_bottom_item_share: {
                    MobclickAgent.onEvent(FeizaoApp.appContext, "shareByBroadcaster");
                    break;
                }
            }
        }
    }
}
