/*
 * Holds route path strings and extra-key names as interface constants, grouped by the module they
 * point into. Interface fields are implicitly public static final, so callers read them as, for
 * example, Routers.Live.READY_TO_LIVE_ACTIVITY.
 */
package com.gj.basemodule.common;

public interface Routers {
    /**
     * Each path begins with a group segment; LIVE_ROUTE_SERVICE uses /liveservice rather than
     * /live.
     */
    interface Live {
        String LIVE_CAMERA_STREAM_ACTIVITY = "/live/LiveCameraStreamActivity";
        String LIVE_MEDIA_PLAYER_ACTIVITY = "/live/LiveMediaPlayerActivity";
        String VIDEO_PLAY_ACTIVITY = "/live/VideoPlayActivity";
        String LIVE_ROUTE_SERVICE = "/liveservice/LiveRouteService";
        String TEEN_MODE_SETTING_PASSWORD = "/live/SettingPassWordActivity";
        String TEEN_MODE_EXPLAIN = "/live/TeenModeExplainActivity";
        String READY_TO_LIVE_ACTIVITY = "/live/ReadyToLiveActivity";
    }

    interface Chat {
        /**
         * This path's group is /call123, and the login path is under /login, even though both sit
         * in Chat.
         */
        String CHAT_CHAT_CALL_ACTIVITY = "/call123/ChatCallActivity";
        String CHAT_LOGIN_ACTIVITY = "/login/LoginActivity";
        String CHAT_MAIN_ACTIVITY = "/chat/ChatMainActivity";
        String CHAT_USER_ACTIVITY = "/chat/OtherInfoActivity";
        String CHAT_EDIT_INFO_ACTIVITY = "/chat/EditUserInfoActivity";
        String CHAT_REAL_VERIFY_ACTIVITY = "/chat/RealVerifyActivity";
        String CHAT_REAL_VERIFY_CONFIRM_ACTIVITY = "/chat/RealVerifyConfirmActivity";
        String CHAT_SELECTED_VIDEO = "/chat/SelectedVideoActivity";
        String CHAT_SERVICE = "/chat/NormalService";
        String CHAT_DYNAMIC_ACTIVITY = "/chat/DynamicActivity";
        String CHAT_DYNAMIC_RELEASE = "/chat/ReleaseDynamicActivity";
    }

    interface Social {
        String SOCIAL_AUDIO_PLAY_ACTIVITY = "/social/SocialRoomActivity";
        String SOCIAL_READY_TO_LIVE_ACTIVITY = "/social/ReadyToLiveActivity";
        String SOCIAL_ROUTE_SERVICE = "/socialservice/SocialRouteService";
    }

    /**
     * These are key names for values passed along with a route, not paths.
     */
    interface Chat_EXTRA {
        String DYNAMIC_USER_ID = "userId";
        String DYNAMIC_USER_NAME = "userName";
    }

}
