/*
 * Viewer side of a live room. Intent extras supply the room parameters, the base class connects
 * and loads room data, and initRoomData starts the FLV stream in the video view. initRoomData
 * relies on initViews having already created the player, and onDestroy stops it before base
 * teardown.
 */
package com.lormedex.feizao.live.activities;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.itembinder.OnAudienceClickListener;
import com.lormedex.feizao.live.model.http.LiveAudience;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

/**
 * 观看直播的直播间页面（LiveRoomLauncher.LIVE_ROOM_ACTIVITY）：房间参数来自 intent，
 * 取到房间信息后拉流播放主播的画面，点观众数可打开在线观众列表；列表中点某位观众时打开其用户卡片
 */
public class LiveMediaPlayerActivity extends LiveBaseActivity implements OnAudienceClickListener {

    private TXLivePlayer player;

    @Override
    protected void initMembers() {
        // Assigned before super.initMembers so the base setup can use the room parameters.
        paramsMap = (Map<String, String>) getIntent().getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS);
        super.initMembers();
    }

    @Override
    protected void initViews() {
        player = new TXLivePlayer(this);
        player.setPlayerView((TXCloudVideoView) findViewById(R.id.live_video_view));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        connectRoom();
    }

    @Override
    public void initRoomData() {
        super.initRoomData();
        if (roomInfo != null) {
            player.startPlay(roomInfo.videoPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            // Chat input is enabled only once room info exists and playback has started.
            setSpeakingEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        player.stopPlay(true);
        super.onDestroy();
    }

    @Override
    public void onAudienceClick(LiveAudience data) {
        // Tapping an audience member hands that member's nickname and uid to the chat listener.
        chatListener.onChatMessage(data.nickname, data.uid);
    }
}
