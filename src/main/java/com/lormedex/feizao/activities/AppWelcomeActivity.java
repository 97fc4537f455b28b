/*
 * Welcome screen that fills in the hooks of its parent WelcomeActivity: an optional Huawei
 * services connection, the logo, the startup-data request and where to go next. Navigation can
 * start from two places, a tap on the ad (openAdTarget) or the normal start path
 * (navigateOnStart), and the inherited routed flag links them. Once an ad tap sets routed,
 * navigateOnStart returns at once, so only one route is taken. Room targets are checked
 * asynchronously through LiveRepository, so this activity stays open until the check's callback
 * finishes it.
 */
package com.lormedex.feizao.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.common.http.HttpRequests;
import com.lormedex.feizao.live.data.LiveRepository;
import com.lormedex.feizao.model.RoomIsPlayingBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.gj.basemodule.session.LoginSession;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.utils.DisplayUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页
 */
public class AppWelcomeActivity extends WelcomeActivity {

    /**
     * Both HMS calls run only when the integer resource hw_login equals 1; any other value skips
     * the connection and the update check.
     */
    @Override
    protected void connectHmsAndCheckUpdate() {
        if (getResources().getInteger(com.lormedex.user.R.integer.hw_login) == 1) {
            // 建立与华为移动服务之间的连接
            HMSAgent.connect(this, null);
            // 检查更新
            HMSAgent.checkUpdate(this, null);
        }
    }

    @Override
    protected void showLogoText() {
        // The logo image is the same in both modes; only the caption under it changes with audio
        // mode.
        logoImage.setImageResource(R.drawable.icon_logo);
        if (DisplayUtil.isAudioMode()) {
            logoText.setText(R.string.welcome_logo_text_audio);
        } else {
            logoText.setText(R.string.welcome_logo_text);
        }
    }

    /**
     * Opens the target of a tapped ad, whose address is always read from AppConfig.adPicJumpAddr.
     * The targetType decides how that address is used: 1 means a URL page, 2 a room id and 3 a
     * user id for OVOOtherActivity; any other type opens only the main screen.
     */
    @Override
    protected void openAdTarget(int targetType) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // When the session already has a live room, the tap is ignored and routed stays false, so
        // navigateOnStart can still route later.
        if (LoginSession.getInstance().hasLiveRoom) {
            return;
        }
        routed = true;
        // Type 2 keeps this activity alive because its routing waits for an asynchronous room
        // check, and the callbacks call finish themselves.
        if (targetType != 2) {
            finish();
        }
        String adPicJumpAddr = AppConfig.getInstance().adPicJumpAddr;
        if (targetType == 2) {
            if (DisplayUtil.isAudioMode()) {
                routeToPlayingRoom(adPicJumpAddr);
            } else {
                routeToRoom(adPicJumpAddr);
            }
        } else {
            // The main screen and the target start in one startActivities call, so the main screen
            // sits beneath the target and backing out of the target returns there. A type such as
            // 0 or 4 leaves targetIntent null, and then only the main screen opens.
            Intent companionIntent = new Intent(context, CalMainActivity.class);
            Intent targetIntent = null;
            if (targetType == 1) {
                targetIntent = new Intent(context, UrlActivity.class);
                targetIntent.putExtra("extra_url", adPicJumpAddr);
            } else if (targetType == 3) {
                targetIntent = new Intent(context, OVOOtherActivity.class);
                targetIntent.putExtra("USER_ID", adPicJumpAddr);
            }
            if (targetIntent == null) {
                startActivity(companionIntent);
            } else {
                startActivities(new Intent[]{companionIntent, targetIntent});
            }
        }
    }

    /**
     * Checks whether the room is playing and always opens the main screen first, under whatever
     * follows. A playing room opens the live room with the id under the key "rid"; otherwise the
     * screen for data.mid opens. AutoDispose drops the subscription on ON_DESTROY, so no callback
     * runs after this activity is destroyed.
     */
    private void routeToRoom(String roomId) {
        LiveRepository.getInstance()
                .checkRoomPlaying(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<RoomIsPlayingBean>() {
                    @Override
                    public void onSuccess(RoomIsPlayingBean data) {
                        CalMainActivity.start(AppWelcomeActivity.this, 1);
                        if (data.isPlaying) {
                            Map params = new HashMap<>();
                            params.put("rid", roomId);
                            LiveRoomLauncher.startLiveRoom(AppWelcomeActivity.this, params);
                        } else {
                            OVOOtherActivity.start(AppWelcomeActivity.this.context, data.mid);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Even when the check fails, the main screen and the live room still open
                        // with the same rid.
                        CalMainActivity.start(AppWelcomeActivity.this, 1);
                        Map params = new HashMap<>();
                        params.put("rid", roomId);
                        LiveRoomLauncher.startLiveRoom(AppWelcomeActivity.this, params);
                        finish();
                    }
                });
    }

    /**
     * Audio-mode variant. On a failed check it only finishes, so it starts no screen
     * from this code.
     */
    private void routeToPlayingRoom(String roomId) {
        LiveRepository.getInstance()
                .checkRoomPlaying(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<RoomIsPlayingBean>() {
                    @Override
                    public void onSuccess(RoomIsPlayingBean data) {
                        CalMainActivity.start(AppWelcomeActivity.this, 1);
                        if (data.isPlaying) {
                            LiveRoomLauncher.startAudioRoom(AppWelcomeActivity.this.context, roomId, 0);
                        } else {
                            OVOOtherActivity.start(AppWelcomeActivity.this.context, data.mid);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        finish();
                    }
                });
    }

    @Override
    protected void loadStartupData(Bundle savedInstanceState) {
        // The saved state is not used; startup data is requested fresh on every creation.
        HttpRequests.getInstance().requestStartupData(this, null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4098 is handled whatever the result code is. A first login with
        // recommendations enabled goes to the follow-recommendation screen, and every other case
        // goes to the main screen.
        if (requestCode == 4098) {
            if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                RecommendFollowingActivity.start(context);
            } else {
                LiveRoomLauncher.startMain(this);
            }
        }
    }

    /**
     * Sets routed before choosing a target, so a later ad tap cannot start a second navigation.
     */
    @Override
    protected void navigateOnStart() {
        if (routed) {
            return;
        }
        routed = true;
        // The live-room shortcut applies only outside audio mode. If ARouter returns no
        // LiveRouteService, the code falls through to the login or main branch.
        if (!DisplayUtil.isAudioMode() && LoginSession.getInstance().hasLiveRoom) {
            LiveRouteService service = ARouter.getInstance().navigation(LiveRouteService.class);
            if (service != null) {
                service.openLiveRoom(this);
                finish();
                return;
            }
        }
        if (!LoginSession.getInstance().loggedIn) {
            LiveRoomLauncher.startLogin(context, HttpRequests.getInstance().getStartupData());
            finish();
        } else {
            // In the logged-in case this method does not call finish.
            LiveRoomLauncher.startMain(this);
        }
    }

}
