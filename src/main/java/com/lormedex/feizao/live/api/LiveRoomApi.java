/*
 * Wraps each live-room server endpoint in an RxJava 2 Observable, exposed through one shared
 * LiveRoomApi instance. Every method follows the same path: a Callable builds a request,
 * ApiClient.get sends it, a transformer unwraps the response body, CommonTransformer is applied,
 * and onErrorResumeNext hands any failure to an ApiErrorHandler built with the endpoint path.
 * Requests are either a plain BaseRequest with parameters appended to the URL, or a request
 * subclass that carries them as fields. Nothing is built until a caller subscribes, and each new
 * subscription builds a fresh request and calls ApiClient.get again. The only outside state
 * written is UserInfoConfig, in getLiveRoomInfo; getPushAddress adds a decrypt-and-parse step
 * before emitting a single string.
 */
package com.lormedex.feizao.live.api;

import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CryptoUtils;
import com.lormedex.feizao.live.model.InvitePrivateLiveInfo;
import com.gj.basemodule.model.LiveBeautyEffect;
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

import cn.lormedex.feizao.net.url.ApiUrls;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.network.response.ResultTransformer;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.rx.CommonTransformer;
import tv.zenlemex.core.util.JsonUtil;

/**
 * Entry point for the live-room HTTP calls. Each method builds its request in a Callable, runs it
 * through NetworkClient, and unwraps the body with a transformer. The class handed to
 * ObjectTransformer or ListTransformer must match the cast or element type in the
 * next step.
 */
public class LiveRoomApi {

    /**
     * Created eagerly when the class is initialized and never reassigned, so every caller of
     * getInstance shares it. The class has no other fields, so calls carry no state between them
     * and can be made in any order.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    /**
     * Private, so the static instance is the only one that exists.
     */
    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * 上报直播间横竖屏
     */
    public Observable<Result> reportLiveScreen(final String rid, final int screenWidth, final int screenHeight) {
        // Width and height are sent exactly as given; nothing here relates them to an orientation.
        // ResultTransformer emits the Result itself rather than a data payload, so subscribers
        // only learn whether the call succeeded. The literal path is written twice, once for
        // ApiUrls.getUrl and once for ApiErrorHandler, so a change must be made in both places.
        return Observable.fromCallable(new Callable<ReportLiveScreenRequest>() {
            @Override
            public ReportLiveScreenRequest call() throws Exception {
                // The Callable runs at subscription time, not when reportLiveScreen is called. By
                // contrast, ApiClient.getInstance() in the flatMap is evaluated as soon as the
                // chain is assembled, because a bound method reference fixes its receiver at that
                // point.
                ReportLiveScreenRequest reportLiveScreenRequest = new ReportLiveScreenRequest();
                reportLiveScreenRequest.url = ApiUrls.getUrl("/room/reportScreen");
                reportLiveScreenRequest.rid = rid;
                reportLiveScreenRequest.screenWidth = screenWidth;
                reportLiveScreenRequest.screenHeight = screenHeight;
                return reportLiveScreenRequest;
            }
        }).flatMap(ApiClient.getInstance()::get)
        .compose(new ResultTransformer())
        .compose(new CommonTransformer())
        .onErrorResumeNext(new ApiErrorHandler("/room/reportScreen"));
    }

    /**
     * 获取推流地址
     */
    public Observable<String> getPushAddress(final String rid) {
        // Unlike the other object endpoints, the payload is not emitted as is. The
        // EncryptLiveAddress body's encrypted field is decrypted, the resulting text is parsed
        // into LivePushAddress, and only its pushAddr string reaches subscribers. Because
        // onErrorResumeNext comes after these steps, a failed decrypt or a parse failure ends at
        // the same ApiErrorHandler as a network error.
        return Observable.fromCallable(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                // rid is appended as is; for example, rid 123 gives the GET_PUSH_ADDRESS URL
                // followed by ?rid=123.
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_PUSH_ADDRESS) + "?rid=" + rid);
                return baseRequest;
            }

        })
        .flatMap(ApiClient.getInstance()::get)
        .compose(new ObjectTransformer(EncryptLiveAddress.class))
        .map(tGenericResponse -> (EncryptLiveAddress) tGenericResponse.data)
        // 返回的地址是加密的 JSON，先解密再解析
        .map(encryptLiveAddress -> CryptoUtils.decrypt(encryptLiveAddress.encrypted))
        .map(pushJson -> (LivePushAddress) JsonUtil.getInstance().fromJson(pushJson, LivePushAddress.class))

        .map(livePushAddress -> livePushAddress.pushAddr)
        .compose(new CommonTransformer())
        .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_PUSH_ADDRESS));

    }

    /**
     * 获取直播状态
     */
    public Observable<LiveState> getLiveState() {
        // The request carries nothing but the URL. In RxJava 2 a map step that returns null raises
        // a NullPointerException. So if the response holds no data, the error travels to
        // ApiErrorHandler instead of emitting null, and the same holds for every cast-and-map step
        // in this class.
        return Observable.fromCallable(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_LIVE_STATE));
                return baseRequest;
            }

        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveState.class))
                .map(tGenericResponse -> (LiveState) tGenericResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_LIVE_STATE));
    }


    /**
     * 热门榜数据请求
     */
    public Observable<LiveHotRank> getHotRank(final String mid) {
        // mid is sent in the query string here, while getAnchorGuards sends a value of the same
        // name as a LiveRoomRequest field. When adding parameters, keep each method's existing
        // style.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                String url = ApiUrls.getUrl(ApiUrls.GET_HOT_RANK) + "?mid=" + mid;
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = url;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveHotRank.class))
                .map(tGenericResponse -> (LiveHotRank) tGenericResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_HOT_RANK));
    }

    /**
     * 获取主播守护列表
     */
    public Observable<List<LiveAnchorGuard>> getAnchorGuards(final String mid) {
        // mid is set as a request field rather than in the URL. ListTransformer's response data is
        // returned directly, with no cast written, unlike the ObjectTransformer endpoints.
        return Observable.fromCallable(new Callable<LiveRoomRequest>() {
            @Override
            public LiveRoomRequest call() throws Exception {
                LiveRoomRequest liveRoomRequest = new LiveRoomRequest();

                liveRoomRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ANCHOR_GUARDS));
                liveRoomRequest.mid = mid;
                return liveRoomRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LiveAnchorGuard.class))
                .map(params -> params.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ANCHOR_GUARDS));
    }

    /**
     * 获取房间号信息，并保存首充激励信息
     */
    public Observable<LiveRoomInfoBean> getLiveRoomInfo(final String rid) {
        // rid is appended to the GET_ROOM_INFO URL. The decoded room info goes both to the
        // subscriber and to a shared config field.
        return Observable.fromCallable(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ROOM_INFO) + "?rid=" + rid);
                return baseRequest;
            }

        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveRoomInfoBean.class))
                .map(tGenericResponse -> (LiveRoomInfoBean) tGenericResponse.data)
                .doOnNext((io.reactivex.functions.Consumer<LiveRoomInfoBean>) liveRoomInfoBean -> {
                    // This runs for each emitted room info, before CommonTransformer, and
                    // overwrites the shared field with whatever the response holds, including
                    // null. It does not run when the request fails, so a failed load leaves the
                    // previous value in place.
                    UserInfoConfig.getInstance().encourageFirstRechargeInfo = liveRoomInfoBean.encourageFirstRechargeInfo;
                })
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ROOM_INFO));
    }

    /**
     * 获取房间基础数据
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(final String rid) {
        // rid travels as a RoomExtraRequest field rather than in the URL. The local is a
        // RoomExtraRequest, and that is the object ApiClient.get receives.
        return Observable.fromCallable(new Callable<RoomExtraRequest>() {

            @Override
            public RoomExtraRequest call() throws Exception {
                RoomExtraRequest baseRequest = new RoomExtraRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_ROOM_EXTRA_INFO));
                baseRequest.rid = rid;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveRoomExtraInfo.class))
                .map(idResponse -> (LiveRoomExtraInfo) idResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ROOM_EXTRA_INFO));
    }

    /**
     * 获取开播卡数据
     */
    public Observable<LiveBroadcastCard> getBroadcastCard() {
        // The request is only the URL, so repeated subscriptions send identical requests.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_BROADCAST_CARD);
                return baseRequest;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveBroadcastCard.class))
                .map(tGenericResponse -> (LiveBroadcastCard) tGenericResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_BROADCAST_CARD));
    }

    /**
     * 拉取pk信息
     */
    public Observable<LivePKConfig> getPkConfig(final String rid) {
        // The /pk paths are string literals rather than ApiUrls constants, each repeated for
        // ApiErrorHandler. This pattern holds in getPkConfig, invitePk, dealPkInvite, usePkCard,
        // endPk, getPlayingRooms and getPkHistory.
        return Observable.fromCallable(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/pkStatus"));
                baseRequest.rid = rid;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LivePKConfig.class))
                .map(tGenericResponse -> (LivePKConfig) tGenericResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/pkStatus"));
    }

    /**
     * 房间pk邀请
     */
    public Observable<Result> invitePk(final String mid, final String roomId, final int time) {
        // roomId is written to the request's id field, and time is sent as given, with no range
        // check here. The reply is reduced to a bare Result.
        return Observable.fromCallable(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/invitePk"));
                baseRequest.mid = mid;
                baseRequest.id = roomId;
                baseRequest.time = time;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/invitePk"));
    }

    /**
     * 处理邀请
     */
    public Observable<Result> dealPkInvite(final String pkId, final boolean handleResult) {
        // The boolean is the only input for the decision, so only the two codes can be sent. For
        // example, handleResult false produces type 2.
        return Observable.fromCallable(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/dealInvite"));
                baseRequest.pkId = pkId;
                baseRequest.type = handleResult ? 1 : 2; // 1同意 2拒绝
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/dealInvite"));
    }

    /**
     * Only pkId is sent to /pk/useCard, and the bare Result comes back. Nothing in the request
     * selects a particular card.
     */
    public Observable<Result> usePkCard(final String pkId) {
        return Observable.fromCallable(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/useCard"));
                baseRequest.pkId = pkId;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/useCard"));
    }

    /**
     * Same shape as usePkCard but posts to /pk/endPk. Nothing here checks pkId before it is set on
     * the request.
     */
    public Observable<Result> endPk(final String pkId) {
        return Observable.fromCallable(new Callable<PKRequest>() {

            @Override
            public PKRequest call() throws Exception {
                PKRequest baseRequest = new PKRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/endPk"));
                baseRequest.pkId = pkId;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/endPk"));
    }

    /**
     * 获取直播中的房间列表
     *
     * @param pagerSize 每页大小
     */
    public Observable<List<OnlineAnchor>> getPlayingRooms(final int pager, final int pagerSize, final String key) {
        // pager and pagerSize are passed through unchanged, so the page numbering base is whatever
        // the caller uses. key is set alongside them without any check.
        return Observable.fromCallable(new Callable<GetOnlineAnchorRequest>() {

            @Override
            public GetOnlineAnchorRequest call() throws Exception {
                GetOnlineAnchorRequest baseRequest = new GetOnlineAnchorRequest();
                baseRequest.url = (ApiUrls.getUrl("/pk/getPlayingRooms"));
                baseRequest.key = key;
                baseRequest.pager= pager;
                baseRequest.pagerSize = pagerSize;
                return baseRequest;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(OnlineAnchor.class))
                .map(listResponse -> listResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/getPlayingRooms"));
    }

    /**
     * 设置房间标题，位置信息，直播内容标签id
     */
    public Observable<Result> setRoomTitle(final String rid, final String title, final String location, final String tagIds) {
        // All four values are set as plain strings on SetRoomTitleRequest. tagIds is a single
        // string, so callers must combine several tag ids into one value themselves.
        return Observable.fromCallable(new Callable<SetRoomTitleRequest>() {

            @Override
            public SetRoomTitleRequest call() throws Exception {
                SetRoomTitleRequest baseRequest = new SetRoomTitleRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.SET_ROOM_TITLE));
                baseRequest.rid = rid;
                baseRequest.title = title;
                baseRequest.location = location;
                baseRequest.tagIds = tagIds;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.SET_ROOM_TITLE));
    }

    /**
     * 打开宝箱
     */
    public Observable<LiveOpenBoxBean> openLiveBox(final String rid, final String boxId) {
        // The rid argument is written into the request's mid field, while boxId is set directly.
        // The reply is decoded as a LiveOpenBoxBean.
        return Observable.fromCallable(new Callable<LiveBoxRequest>() {

            @Override
            public LiveBoxRequest call() throws Exception {
                LiveBoxRequest request = new LiveBoxRequest();
                request.url = ApiUrls.getUrl(ApiUrls.OPEN_LIVE_BOX);
                request.boxId = boxId;
                request.mid = rid;
                return request;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveOpenBoxBean.class))
                .map(openBoxBeanResponse -> (LiveOpenBoxBean) openBoxBeanResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.OPEN_LIVE_BOX));
    }

    /**
     * 美颜滤镜列表
     */
    public Observable<List<LiveBeautyEffect>> getBeautyEffects() {
        // The request carries only the URL. The element type comes from com.gj.basemodule, unlike
        // the live-module models used by the other methods.
        return Observable.fromCallable(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl("/effect/index"));
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LiveBeautyEffect.class))
                .map(idResponse -> idResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/effect/index"));
    }

    /**
     * 获取直播间礼物
     */
    public Observable<List<LiveGift>> getLiveGifts(final String rid) {
        // As in openLiveBox, the rid argument is stored in the request's mid field. The reply is a
        // list of LiveGift.
        return Observable.fromCallable(new Callable<LiveRoomRequest>() {

            @Override
            public LiveRoomRequest call() throws Exception {
                LiveRoomRequest request = new LiveRoomRequest();
                request.url = ApiUrls.getUrl(ApiUrls.GET_LIVE_GIFTS);
                request.mid = rid;
                return request;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LiveGift.class))
                .map(idResponse -> idResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_LIVE_GIFTS));
    }

    /**
     * 获取直播赠送的礼物
     */
    public Observable<LivePackage> getLivePackage() {
        // No parameters are sent. The body is read as a single LivePackage object rather than a
        // list.
        return Observable.fromCallable(new Callable<BaseRequest>() {

            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = (ApiUrls.getUrl(ApiUrls.GET_LIVE_PACKAGE));
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LivePackage.class))
                .map(idResponse -> (LivePackage) idResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_LIVE_PACKAGE));
    }

    /**
     * 设置管理员
     */
    public Observable<Result> setAdmin(final String uid) {
        // The user id goes into the setAdminUid query parameter. No room id appears in this
        // request.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.SET_ADMIN) + "?setAdminUid=" + uid;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.SET_ADMIN));

    }

    /**
     * 取消管理
     */
    public Observable<Result> unsetAdmin(final String uid) {
        // Mirrors setAdmin but uses the unsetAdminUid query key and the UNSET_ADMIN path for both
        // the URL and the error handler.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.UNSET_ADMIN) + "?unsetAdminUid=" + uid;
                return baseRequest;
            }
        })

                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResultTransformer())
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.UNSET_ADMIN));
    }

    /**
     * 获取管理员列表
     */
    public Observable<List<RoomManager>> getRoomManagers(final String rid) {
        // The rid argument is sent under the mid query key; for example, rid 42 yields the
        // GET_ROOM_MANAGERS URL followed by ?mid=42.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_MANAGERS) + "?mid=" + rid;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(RoomManager.class))
                .map(listResponse -> listResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ROOM_MANAGERS));
    }

    /**
     * 邀请他人开启私房直播
     */
    public Observable<InvitePrivateLiveInfo> getInvitePrivateLive(final String uid) {
        // uid becomes the invitedUid query parameter. The reply is decoded as an
        // InvitePrivateLiveInfo object rather than reduced to a Result.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.INVITE_PRIVATE_LIVE) + "?invitedUid=" + uid;
                return baseRequest;
            }
        })

                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(InvitePrivateLiveInfo.class))
                .map(info -> (InvitePrivateLiveInfo) info.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.INVITE_PRIVATE_LIVE));
    }

    /**
     * 获取粉丝贡献榜
     */
    public Observable<LiveFansRankBean> getFansRank(final String rid, final String type, final int page) {
        // Builds the same URL as getRoomRank from the same three arguments. For example, rid 8,
        // type 1 and page 2 give the GET_ROOM_RANK URL followed by ?rid=8&type=1&page=2. Only the
        // transformer differs: here the body is read as a single LiveFansRankBean.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
                return baseRequest;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(LiveFansRankBean.class))
                .map(fansRankBeanBaseResponse -> (LiveFansRankBean) fansRankBeanBaseResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ROOM_RANK));

    }

    /**
     * 获取房间排行榜
     */
    public Observable<List<LiveRoomRankBean>> getRoomRank(final String rid, final String type, final int page) {
        // Sends a request identical to getFansRank but reads data as a list of LiveRoomRankBean.
        // Both methods report errors under GET_ROOM_RANK.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_ROOM_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LiveRoomRankBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_ROOM_RANK));
    }

    /**
     * 获取pk历史记录
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        // Takes no arguments, so the request is the /pk/record URL alone. The reply is a list of
        // LivePKHistory.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl("/pk/record");
                return baseRequest;
            }
        })

                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LivePKHistory.class))
                .map(livePkHistoryResponse -> livePkHistoryResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/pk/record"));
    }

    /**
     * 获取游戏列表
     */
    public Observable<List<LiveGame>> getGameList() {
        // Reads the list from a /configCenter path rather than a room or pk path. The same literal
        // is repeated for ApiErrorHandler.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest baseRequest = new BaseRequest();
                baseRequest.url = ApiUrls.getUrl("/configCenter/gameListMenu");
                return baseRequest;
            }
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListTransformer(LiveGame.class))
                .map(response -> response.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/configCenter/gameListMenu"));
    }

    /**
     * 获取在线用户
     * @param rid 直播间号
     */
    public Observable<GetLiveAudiences> getOnlineAudiences(final String rid) {
        // rid is set through setRid instead of by direct field assignment, and the URL is set
        // afterward. Both happen before the request is returned, so their order has no effect.
        return Observable.fromCallable(new Callable<GetAudienceRequest>() {
            @Override
            public GetAudienceRequest call() throws Exception {
                GetAudienceRequest request = new GetAudienceRequest();
                request.setRid(rid);
                request.url = ApiUrls.getUrl("/room/getOnlineUsers");
                return request;
            }
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(GetLiveAudiences.class))
                .map(getLiveAudiencesResponse -> (GetLiveAudiences) getLiveAudiencesResponse.data)
                .compose(new CommonTransformer())
                .onErrorResumeNext(new ApiErrorHandler("/room/getOnlineUsers"));
    }
}
