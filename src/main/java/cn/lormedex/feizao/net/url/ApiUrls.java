/*
 * Holds the relative paths of the app's server endpoints as string constants, and getUrl turns any
 * of them into a full address. The constants carry no host. A caller passes one to getUrl, which
 * puts in front of it the server base read from the feizao.server system property at that moment,
 * or a local address when the property is unset. Paths are grouped by their first segment, such as
 * /app, /user, /room, /index, /gift, /social, /dynamic, /video and /sound. A constant's name does
 * not always match its path, so search by path when tracing a request.
 */
package cn.lormedex.feizao.net.url;

/**
 * 接口地址。服务器地址取系统属性 feizao.server，未设置时为本机
 */
public class ApiUrls {

    /**
     * The /app paths are not kept in one block and more of them appear further down, so search the
     * whole list before adding one that might already exist.
     */
    public static final String STARTUP_DATA = "/app/startup";
    public static final String UPLOAD_DEVICE_INFO = "/user/uploadDeviceInfo";
    /**
     * LOGIN_VERIFY_CODE and GET_VERIFY_CODE point to separate endpoints, /user/getLoginVerifyCode
     * and /user/getVerifyCode, and so do VERIFY_CODE_LOGIN and CHECK_VERIFY_CODE; choose by path,
     * not by the similar names.
     */
    public static final String LOGIN_VERIFY_CODE = "/user/getLoginVerifyCode";
    public static final String VERIFY_CODE_LOGIN = "/user/verifyCodeLogin";
    public static final String MY_INFO = "/user/myInfo";
    public static final String DELETE_ACCOUNT = "/user/deleteAccount";
    public static final String GET_VERIFY_CODE = "/user/getVerifyCode";
    public static final String CHECK_VERIFY_CODE = "/user/checkVerifyCode";
    public static final String ALIPAY_AUTH_INFO = "/user/alipayAuthInfo";
    public static final String ALIPAY_CERTIFY = "/user/alipayCertify";
    /** 极验验证：第一次（取验证题）、第二次（提交校验） */
    public static final String gtFirstUrl = "/captcha/gtFirst";
    /**
     * This pair is named in camelCase, unlike the other constants, so code must use gtFirstUrl and
     * gtSecondUrl as they stand.
     */
    public static final String gtSecondUrl = "/captcha/gtSecond";
    public static final String CHECK_ROOM_PLAYING = "/room/isPlaying";
    /** 本场直播数据统计 */
    public static final String GET_LIVE_DATA = "/room/getLiveData";
    /** 删除自己的小视频 */
    public static final String VIDEO_DELETE = "/video/delete";
    public static final String HOME_BANNERS = "/index/banners";
    public static final String ANCHORS_BY_STATUS = "/index/anchors";
    public static final String ANCHOR_DETAIL = "/index/anchorDetail";
    public static final String RECOMMEND_ANCHORS = "/index/recommendAnchors";
    /**
     * SUBMIT_FAVORITES sits among the /index constants but resolves under /user.
     */
    public static final String SUBMIT_FAVORITES = "/user/submitFavorites";
    public static final String ANCHORS_BY_TAG = "/index/anchorsByTag";
    public static final String NEARBY_ANCHORS = "/index/nearbyAnchors";
    public static final String SEARCH_ANCHORS = "/index/searchAnchors";
    public static final String TEEN_MODE_VIDEOS = "/teenMode/videos";
    public static final String GET_RANK_LIST = "/rank/getRankList";
    public static final String REGISTER_PUSH = "/user/registerPush";
    public static final String APP_CONFIG = "/app/config";
    public static final String LEVEL_CONFIG = "/app/levelConfig";
    public static final String EXTRA_CONFIG = "/app/extraConfig";
    public static final String FEATURE_SWITCH = "/app/featureSwitch";
    public static final String SUBMIT_ENCRYPTED_DATA = "/user/submitEncryptedData";
    public static final String MEDAL_CONFIG = "/app/medalConfig";
    public static final String GET_ROOM_RANK = "/room/getRoomRank";
    public static final String IM_CHAT_AUTH = "/im/getChatAuth";
    public static final String ACTIVITY_CONFIG = "/app/activityConfig";
    public static final String SOUND_CARD = "/sound/card";
    public static final String SOUND_PLAY = "/sound/play";
    public static final String SOUND_DELETE_AUDIO = "/sound/deleteAudio";
    public static final String SOUND_UPLOAD_AUDIO = "/sound/uploadAudio";

    public static final String GET_PUSH_ADDRESS = "/room/getPushAddress";
    public static final String GET_LIVE_STATE = "/room/getLiveState";
    public static final String GET_HOT_RANK = "/room/getHotRank";
    /**
     * The name mentions anchor guards but the path is /room/getGuards; likewise GET_ROOM_MANAGERS
     * below maps to /room/getAdmins.
     */
    public static final String GET_ANCHOR_GUARDS = "/room/getGuards";
    public static final String GET_ROOM_INFO = "/room/getRoomInfo";
    public static final String GET_ROOM_EXTRA_INFO = "/room/getExtraInfo";
    public static final String GET_BROADCAST_CARD = "/room/getBroadcastCard";
    public static final String SET_ROOM_TITLE = "/room/setTitle";
    public static final String OPEN_LIVE_BOX = "/room/openBox";
    public static final String GET_WELFARE = "/room/getWelfare";
    /**
     * These two lookups and SEND_GIFT live under /gift, although the first two carry the GET_LIVE_
     * prefix.
     */
    public static final String GET_LIVE_GIFTS = "/gift/getGifts";
    public static final String GET_LIVE_PACKAGE = "/gift/getPackage";
    public static final String SEND_GIFT = "/gift/sendGift";
    public static final String SET_ADMIN = "/room/setAdmin";
    public static final String UNSET_ADMIN = "/room/unsetAdmin";
    public static final String GET_ROOM_MANAGERS = "/room/getAdmins";
    public static final String INVITE_PRIVATE_LIVE = "/room/invitePrivateLive";
    public static final String USER_INFO = "/user/getUserInfo";
    public static final String FOLLOW_USER = "/user/follow";
    public static final String UNFOLLOW_USER = "/user/unfollow";
    public static final String USER_VIDEOS = "/user/videos";
    /**
     * The paths for USER_FANS and USER_ATTENTIONS end in List: /user/fansList and
     * /user/attentionList.
     */
    public static final String USER_FANS = "/user/fansList";
    public static final String USER_ATTENTIONS = "/user/attentionList";
    public static final String REPORT_USER = "/user/report";
    public static final String SOCIAL_START_CHAT = "/social/startChat";
    public static final String SOCIAL_ADD_BLACK = "/social/addBlack";
    public static final String SOCIAL_REMOVE_BLACK = "/social/removeBlack";
    public static final String SOCIAL_SAY_HI = "/social/sayHi";
    public static final String SOCIAL_UPDATE_PROFILE = "/social/updateProfile";
    public static final String SOCIAL_EDIT_INFO = "/social/editInfo";
    public static final String SOCIAL_TAGS = "/social/tags";
    public static final String SOCIAL_CONFIG = "/social/config";
    public static final String SOCIAL_NEARBY = "/social/nearby";
    public static final String FANS_MEDAL_LIST = "/fansMedal/list";
    public static final String FANS_MEDAL_WEAR = "/fansMedal/wear";

    public static final String SOUND_ENTER_HE_PARTY = "/sound/enterHeParty";

    public static final String DYNAMIC_LIST = "/dynamic/list";
    public static final String DYNAMIC_USER_LIST = "/dynamic/userList";
    public static final String DYNAMIC_DETAIL = "/dynamic/detail";
    public static final String DYNAMIC_LIKE = "/dynamic/like";
    public static final String DYNAMIC_DELETE = "/dynamic/delete";
    public static final String DYNAMIC_RELEASE = "/dynamic/release";
    public static final String DYNAMIC_RELEASE_VIDEO = "/dynamic/releaseVideo";
    public static final String DYNAMIC_COMMENTS = "/dynamic/comments";
    public static final String DYNAMIC_REPLIES = "/dynamic/replies";
    /**
     * /dynamic/comment differs by one letter from /dynamic/comments, which DYNAMIC_COMMENTS uses.
     * Swapping the two constants sends a comment to the listing endpoint, or a listing request to
     * the posting one.
     */
    public static final String DYNAMIC_ADD_COMMENT = "/dynamic/comment";
    public static final String DYNAMIC_DELETE_COMMENT = "/dynamic/deleteComment";
    public static final String DYNAMIC_REPORT = "/dynamic/report";
    /** 上传动态的图片、视频或封面 */
    public static final String DYNAMIC_UPLOAD = "/dynamic/upload";

    /** 录屏视频：上传签名、上传完成、分享信息 */
    public static final String VIDEO_UPLOAD_SIGN = "/video/getUploadSign";
    public static final String VIDEO_UPLOAD_SUCCESS = "/video/uploadSuccess";
    public static final String VIDEO_SHARE_INFO = "/video/getShareInfo";
    /** 录屏截图上传（审核） */
    public static final String RECORD_PICTURE_UPLOAD = "/video/uploadRecordPicture";

    /** 使用兑换码 */
    public static final String REDEEM_CODE = "/user/redeemCode";

    public static String getUrl(String path) {
        return System.getProperty("feizao.server", "http://127.0.0.1:18080") + path;
    }
}
