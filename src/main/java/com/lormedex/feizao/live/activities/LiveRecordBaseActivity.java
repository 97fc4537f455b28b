/*
 * Base for broadcaster rooms that turns the generic room callbacks of LiveBaseActivity into
 * simpler hooks for subclasses. Socket events such as onOpen, onUserEnter, onUserLeave and
 * onRoomClosed run the base handling first, then call the matching hook. It also tracks
 * orientation, the closing flag set by finish, and the playing state.
 */
package com.lormedex.feizao.live.activities;

import android.content.pm.ActivityInfo;

import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.live.model.OnLoginBean;

import org.json.JSONObject;

/**
 * 主播推流开播的直播间：横竖屏、直播状态，以及房间 socket 事件交给子类的回调
 */
public abstract class LiveRecordBaseActivity extends LiveCameraStreamActivity {

    /** 直播方向：1 竖屏，0 横屏 */
    protected int orientation = 1;
    /** 正在关闭直播间（finish 之后为 true） */
    protected boolean isClosing;
    /** 直播出错的统计 */
    protected final EventReporter errorReporter = EventReporter.getInstance();

    /** 切换直播方向：0 横屏，其他竖屏 */
    protected void setOrientationMode(int mode) {
        // Any mode other than 0 becomes 1, so orientation only holds 0 or 1; for example, mode 2
        // gives portrait.
        orientation = mode == 0 ? 0 : 1;
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void dismissLoading() {
        dismissDialog();
    }

    /** 直播中：房间标记为正在直播 */
    public void updateLiveState() {
        // liveFlag and roomInfo.isPlaying are kept in step, and roomInfo may still be null before
        // room data loads.
        liveFlag = true;
        if (roomInfo != null) {
            roomInfo.isPlaying = true;
        }
    }

    /** 直播结束后重置房间的直播状态 */
    protected void resetLiveState() {
        liveFlag = false;
        if (roomInfo != null) {
            roomInfo.isPlaying = false;
        }
    }

    /** 关闭直播间 */
    protected void closeLiveRoom() {
        finish();
    }

    @Override
    public void finish() {
        // Set before super.finish so every closing path, including closeLiveRoom, marks the room
        // as closing.
        isClosing = true;
        super.finish();
    }

    /** 推流已停止 */
    public void onLiveStopped() {
        Logger.d(TAG, "onLiveStopped");
    }

    /** 直播间被服务器关闭，msg 为原因 */
    public abstract void onLiveClosed(String msg);

    /** 房间 socket 已连上 */
    public void onSocketConnected() {
        Logger.d(TAG, "onSocketConnected");
    }

    /** 直播类型 */
    protected abstract String getLiveType();

    /** 设置/取消管理员：status 为用户当前的管理状态，clickId 为该用户 id */
    protected abstract void setManagerState(String status, String clickId);

    /** 子类初始化直播间的控件 */
    protected abstract void initRoomViews();

    public void onUserEnter(String userId, String visitorId, String nickName, String headUrl) {
        Logger.d(TAG, "onUserEnter " + userId + " " + nickName);
    }

    public void onUserExit(String uid, String visitorId, String nickName, String headImg) {
        Logger.d(TAG, "onUserExit " + uid + " " + nickName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Base views are set up first so the subclass room views can rely on them.
        initRoomViews();
    }

    @Override
    public void onOpen() {
        super.onOpen();
        onSocketConnected();
    }

    @Override
    public void onUserEnter(OnLoginBean bean) {
        super.onUserEnter(bean);
        // Passes the bean's uId, cid as the visitor id, nickName and headPic as plain arguments.
        onUserEnter(bean.uId, bean.cid, bean.nickName, bean.headPic);
    }

    @Override
    public void onUserLeave(String userId, String level, String fansLevel, String nickname, String type, String guardType, int onlineNumber) {
        super.onUserLeave(userId, level, fansLevel, nickname, type, guardType, onlineNumber);
        // Leave events carry no visitor id or avatar, so both are passed as null.
        onUserExit(userId, null, nickname, null);
    }

    @Override
    public void onRoomClosed(JSONObject json) {
        super.onRoomClosed(json);
        // A null payload still closes the room with an empty reason, and a missing msg key also
        // gives an empty string through optString.
        onLiveClosed(json == null ? "" : json.optString("msg"));
    }
}
