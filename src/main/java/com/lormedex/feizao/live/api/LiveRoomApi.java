package com.lormedex.feizao.live.api;

import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.config.UserInfoConfig;
import com.lormedex.feizao.library.util.CryptoUtils;
import com.lormedex.feizao.live.model.InvitePrivateLiveInfo;
import com.lormedex.feizao.live.model.LiveBeautyEffect;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveFansRankBean;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.LiveRoomRankBean;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.lormedex.feizao.live.model.RoomManager;
import com.lormedex.feizao.live.model.http.EncryptLiveAddress;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.model.http.LivePushAddress;
import com.lormedex.feizao.live.model.http.request.GetAudienceRequest;
import com.lormedex.feizao.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.feizao.live.model.http.request.LiveBoxRequest;
import com.lormedex.feizao.live.model.http.request.LiveRoomRequest;
import com.lormedex.feizao.live.model.http.request.PKRequest;
import com.lormedex.feizao.live.model.http.request.ReportLiveScreenRequest;
import com.lormedex.feizao.live.model.http.request.RoomExtraRequest;
import com.lormedex.feizao.live.model.http.request.SetRoomTitleRequest;

import cn.lormedex.feizao.app.config.ApiUrls;

import io.reactivex.z;

import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.BaseResponseTransformer;
import tv.zenlemex.core.network.response.DataResponseTransformer;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.rx.SchedulersTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * Entry point for the live-room HTTP calls. Each method builds its request in a Callable, runs it
 * through NetworkClient, and unwraps the body with a transformer. The class handed to
 * DataResponseTransformer or ListResponseTransformer must match the cast or element type in the
 * next step.
 */
public class LiveRoomApi {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    /**
     * Private so the shared instance is the only one.
     */
    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * 上报直播间横竖屏
     */
    public z<BaseResponse> reportLiveScreen(final String rid, final int screenWidth, final int screenHeight) {
        return z.c(new Callable<ReportLiveScreenRequest>() {
            @Override
            public ReportLiveScreenRequest call() throws Exception {
                ReportLiveScreenRequest reportLiveScreenRequest = new ReportLiveScreenRequest();
                // The path is written twice, here and for ApiErrorHandler below. Change both
                // together so error handling names the endpoint actually called.
                reportLiveScreenRequest.url = ApiUrls.getUrl("/room/reportScreen");
                reportLiveScreenRequest.rid = rid;
                reportLiveScreenRequest.screenWidth = screenWidth;
                // Width and height are sent as passed, with no check for zero or negative values.
                reportLiveScreenRequest.screenHeight = screenHeight;
                return reportLiveScreenRequest;
            }
        }).j(NetworkClient.getInstance()::execute)
        .a(new BaseResponseTransformer())
        .a(new SchedulersTransformer())
        .c(new ApiErrorHandler("/room/reportScreen"));
    }

    /**
     * 获取推流地址
     */
    public z<String> getPushAddress(final String rid) {
        // The push address comes back as encrypted JSON. It is decrypted with CryptoUtils, parsed
        // by Gson into LivePushAddress, and only pushAddr reaches the caller, so the decrypt and
        // parse steps must stay in that order.
        return z.c(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // rid is appended to the query string without escaping, so it must already be
                // URL-safe.
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_PUSH_ADDRESS) + "?rid=" + rid);
                return baseRequest;
            }

        })
        .j(NetworkClient.getInstance()::execute)
        .a(new DataResponseTransformer(EncryptLiveAddress.class))
        .p(tGenericResponse -> (EncryptLiveAddress) tGenericResponse.data)
        // 返回的地址是加密的 JSON，先解密再解析
        .p(encryptLiveAddress -> CryptoUtils.decrypt(encryptLiveAddress.encrypted))
        .p(pushJson -> (LivePushAddress) JsonUtils.getGson().fromJson(pushJson, LivePushAddress.class))

        .p(livePushAddress -> livePushAddress.pushAddr)
        .a(new SchedulersTransformer())
        .c(new ApiErrorHandler(ApiUrls.GET_PUSH_ADDRESS));

    }

    /**
     * 获取直播状态
     */
    public z<LiveState> getLiveState() {
        return z.c(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_LIVE_STATE));
                return baseRequest;
            }

        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveState.class))
                .p(tGenericResponse -> (LiveState) tGenericResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_LIVE_STATE));
    }


    /**
     * 热门榜数据请求
     */
    public z<LiveHotRank> getHotRank(final String mid) {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                // mid is appended without escaping.
                String url = ApiUrls.getUrl(ApiUrls.GET_HOT_RANK) + "?mid=" + mid;
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = url;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveHotRank.class))
                .p(tGenericResponse -> (LiveHotRank) tGenericResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_HOT_RANK));
    }

    /**
     * 获取主播守护列表
     */
    public z<List<LiveAnchorGuard>> getAnchorGuards(final String mid) {
        return z.c(new Callable<LiveRoomRequest>() {
            @Override
            public LiveRoomRequest call() throws Exception {
                LiveRoomRequest liveRoomRequest = new LiveRoomRequest();

                liveRoomRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ANCHOR_GUARDS));
                // Unlike getHotRank, mid goes in a request field rather than the URL.
                liveRoomRequest.mid = mid;
                return liveRoomRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LiveAnchorGuard.class))
                .p(params -> params.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ANCHOR_GUARDS));
    }

    /**
     * 获取房间号信息，并保存首充激励信息
     */
    public z<LiveRoomInfoBean> getLiveRoomInfo(final String rid) {
        return z.c(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ROOM_INFO) + "?rid=" + rid);
                return baseRequest;
            }

        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveRoomInfoBean.class))
                .p(tGenericResponse -> (LiveRoomInfoBean) tGenericResponse.data)
                .g((io.reactivex.functions.f<LiveRoomInfoBean>) liveRoomInfoBean -> {
                    // Overwrites the shared first-recharge value with this room's data, including
                    // null when the response has none, so the value kept is from the last room
                    // fetched.
                    UserInfoConfig.getInstance().encourageFirstRechargeInfo = liveRoomInfoBean.encourageFirstRechargeInfo;
                })
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ROOM_INFO));
    }

    /**
     * 获取房间基础数据
     */
    public z<LiveRoomExtraInfo> getRoomExtraInfo(final String rid) {
        return z.c(new Callable<RoomExtraRequest>() {

            @Override
            public RoomExtraRequest call() throws Exception {
                RoomExtraRequest baseRequest = new RoomExtraRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ROOM_EXTRA_INFO));
                // rid goes in the request field, not the query string.
                baseRequest.rid = rid;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveRoomExtraInfo.class))
                .p(idResponse -> (LiveRoomExtraInfo) idResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ROOM_EXTRA_INFO));
    }

    /**
     * 获取开播卡数据
     */
    public z<LiveBroadcastCard> getBroadcastCard() {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_BROADCAST_CARD);
                return baseRequest;
            }
        }).j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveBroadcastCard.class))
                .p(tGenericResponse -> (LiveBroadcastCard) tGenericResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_BROADCAST_CARD));
    }

    /**
     * 拉取pk信息
     */
    public z<LivePKConfig> getPkConfig(final String rid) {
        return z.c(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                // This path matches the one given to ApiErrorHandler below; keep them in step.
                baseRequest.url = (ApiUrls.getUrl("/pk/pkStatus"));
                baseRequest.rid = rid;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LivePKConfig.class))
                .p(tGenericResponse -> (LivePKConfig) tGenericResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/pkStatus"));
    }

    /**
     * 房间pk邀请
     */
    public z<BaseResponse> invitePk(final String mid, final String roomId, final int time) {
        return z.c(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/invitePk"));
                baseRequest.mid = mid;
                // The target room id travels in the request's id field. The time value is sent
                // unchanged, with no range check here.
                baseRequest.id = roomId;
                baseRequest.time = time;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/invitePk"));
    }

    /**
     * 处理邀请
     */
    public z<BaseResponse> dealPkInvite(final String pkId, final boolean handleResult) {
        return z.c(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/dealInvite"));
                baseRequest.pkId = pkId;
                baseRequest.type = handleResult ? 1 : 2; // 1同意 2拒绝
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/dealInvite"));
    }

    /**
     * Uses a card in the PK given by pkId. The caller only gets the base response back.
     */
    public z<BaseResponse> usePkCard(final String pkId) {
        return z.c(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/useCard"));
                baseRequest.pkId = pkId;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/useCard"));
    }

    /**
     * Ends the PK given by pkId. As with usePkCard, only the base response comes back.
     */
    public z<BaseResponse> endPk(final String pkId) {
        return z.c(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/endPk"));
                baseRequest.pkId = pkId;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/endPk"));
    }

    /**
     * 获取直播中的房间列表
     *
     * @param pagerSize 每页大小
     */
    public z<List<OnlineAnchor>> getPlayingRooms(final int pager, final int pagerSize, final String key) {
        return z.c(new Callable<GetOnlineAnchorRequest>() {

            @Override
            public GetOnlineAnchorRequest call() throws Exception {
                GetOnlineAnchorRequest baseRequest = new GetOnlineAnchorRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/getPlayingRooms"));
                baseRequest.key = key;
                // Paging values are not checked here, so a zero or negative page or page size is
                // sent as is.
                baseRequest.pager= pager;
                baseRequest.pagerSize = pagerSize;
                return baseRequest;
            }
        }).j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(OnlineAnchor.class))
                .p(listResponse -> listResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/getPlayingRooms"));
    }

    /**
     * 设置房间标题，位置信息，直播内容标签id
     */
    public z<BaseResponse> setRoomTitle(final String rid, final String title, final String location, final String tagIds) {
        return z.c(new Callable<SetRoomTitleRequest>() {

            @Override
            public SetRoomTitleRequest call() throws Exception {
                SetRoomTitleRequest baseRequest = new SetRoomTitleRequest();
                // All four values are sent unchanged. tagIds is one string, so several ids must be
                // joined before this call.
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.SET_ROOM_TITLE));
                baseRequest.rid = rid;
                baseRequest.title = title;
                baseRequest.location = location;
                baseRequest.tagIds = tagIds;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.SET_ROOM_TITLE));
    }

    /**
     * 打开宝箱
     */
    public z<LiveOpenBoxBean> openLiveBox(final String rid, final String boxId) {
        return z.c(new Callable<LiveBoxRequest>() {

            @Override
            public LiveBoxRequest call() throws Exception {
                LiveBoxRequest request = new LiveBoxRequest();
                request.url = ApiUrls.getUrl(ApiUrls.OPEN_LIVE_BOX);
                request.boxId = boxId;
                // The room id is sent in the request's mid field, whose name differs from the
                // parameter.
                request.mid = rid;
                return request;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveOpenBoxBean.class))
                .p(openBoxBeanResponse -> (LiveOpenBoxBean) openBoxBeanResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.OPEN_LIVE_BOX));
    }

    /**
     * 美颜滤镜列表
     */
    public z<List<LiveBeautyEffect>> getBeautyEffects() {
        return z.c(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl("/effect/index"));
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LiveBeautyEffect.class))
                .p(idResponse -> idResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/effect/index"));
    }

    /**
     * 获取直播间礼物
     */
    public z<List<LiveGift>> getLiveGifts(final String rid) {
        return z.c(new Callable<LiveRoomRequest>() {

            @Override
            public LiveRoomRequest call() throws Exception {
                LiveRoomRequest request = new LiveRoomRequest();
                request.url = ApiUrls.getUrl(ApiUrls.GET_LIVE_GIFTS);
                // The room id is sent in the mid field, as in openLiveBox.
                request.mid = rid;
                return request;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LiveGift.class))
                .p(idResponse -> idResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_LIVE_GIFTS));
    }

    /**
     * 获取直播赠送的礼物
     */
    public z<LivePackage> getLivePackage() {
        return z.c(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_LIVE_PACKAGE));
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LivePackage.class))
                .p(idResponse -> (LivePackage) idResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_LIVE_PACKAGE));
    }

    /**
     * 设置管理员
     */
    public z<BaseResponse> setAdmin(final String uid) {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // The uid is appended without escaping, under the query name setAdminUid.
                baseRequest.url = ApiUrls.getUrl(ApiUrls.SET_ADMIN) + "?setAdminUid=" + uid;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.SET_ADMIN));

    }

    /**
     * 取消管理
     */
    public z<BaseResponse> unsetAdmin(final String uid) {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // The uid is appended without escaping, under the query name unsetAdminUid; it
                // differs from the setAdmin name.
                baseRequest.url = ApiUrls.getUrl(ApiUrls.UNSET_ADMIN) + "?unsetAdminUid=" + uid;
                return baseRequest;
            }
        })

                .j(NetworkClient.getInstance()::execute)
                .a(new BaseResponseTransformer())
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.UNSET_ADMIN));
    }

    /**
     * 获取管理员列表
     */
    public z<List<RoomManager>> getRoomManagers(final String rid) {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // The room id goes out under the query name mid, not rid.
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_MANAGERS) + "?mid=" + rid;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(RoomManager.class))
                .p(listResponse -> listResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ROOM_MANAGERS));
    }

    /**
     * 邀请他人开启私房直播
     */
    public z<InvitePrivateLiveInfo> getInvitePrivateLive(final String uid) {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // The uid is appended without escaping, under the query name invitedUid.
                baseRequest.url = ApiUrls.getUrl(ApiUrls.INVITE_PRIVATE_LIVE) + "?invitedUid=" + uid;
                return baseRequest;
            }
        })

                .j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(InvitePrivateLiveInfo.class))
                .p(info -> (InvitePrivateLiveInfo) info.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.INVITE_PRIVATE_LIVE));
    }

    /**
     * 获取粉丝贡献榜
     */
    public z<LiveFansRankBean> getFansRank(final String rid, final String type, final int page) {
        // Builds exactly the same URL as getRoomRank but reads the data as a single
        // LiveFansRankBean instead of a list. Pick the method whose shape matches what the server
        // sends for the given type.
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // All three values are appended without escaping, with page as a decimal int. For
                // example, rid "r1", type "t" and page 2 give "?rid=r1&type=t&page=2".
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
                return baseRequest;
            }
        }).j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(LiveFansRankBean.class))
                .p(fansRankBeanBaseResponse -> (LiveFansRankBean) fansRankBeanBaseResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ROOM_RANK));

    }

    /**
     * 获取房间排行榜
     */
    public z<List<LiveRoomRankBean>> getRoomRank(final String rid, final String type, final int page) {
        // Same endpoint and query as getFansRank; here the data is read as a list of
        // LiveRoomRankBean.
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // Keep this URL in step with getFansRank if either changes.
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LiveRoomRankBean.class))
                .p(listResponse -> listResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler(ApiUrls.GET_ROOM_RANK));
    }

    /**
     * 获取pk历史记录
     */
    public z<List<LivePKHistory>> getPkHistory() {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl("/pk/record");
                return baseRequest;
            }
        })

                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LivePKHistory.class))
                .p(livePkHistoryResponse -> livePkHistoryResponse.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/pk/record"));
    }

    /**
     * 获取游戏列表
     */
    public z<List<LiveGame>> getGameList() {
        return z.c(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl("/configCenter/gameListMenu");
                return baseRequest;
            }
        })
                .j(NetworkClient.getInstance()::execute)
                .a(new ListResponseTransformer(LiveGame.class))
                .p(response -> response.data)
                .a(new SchedulersTransformer())
                .c(new ApiErrorHandler("/configCenter/gameListMenu"));
    }

    /**
     * 获取在线用户
     * @param rid 直播间号
     */
    public z<GetLiveAudiences> getOnlineAudiences(final String rid) {
        return z.c(new Callable<GetAudienceRequest>() {
            @Override
            public GetAudienceRequest call() throws Exception {
                GetAudienceRequest request = new GetAudienceRequest();
                // rid is set through a setter here; the other requests assign fields directly.
                request.setRid(rid);
                request.url = ApiUrls.getUrl("/room/getOnlineUsers");
                return request;
            }
        }).j(NetworkClient.getInstance()::execute)
                .a(new DataResponseTransformer(GetLiveAudiences.class))
                .p(getLiveAudiencesResponse -> (GetLiveAudiences) getLiveAudiencesResponse.data)
                .c(new ApiErrorHandler("/room/getOnlineUsers"));
    }
}
