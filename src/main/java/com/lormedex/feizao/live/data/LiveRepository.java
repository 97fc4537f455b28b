/*
 * Singleton source of two live room requests. Each builds a GET request, parses the response into
 * the target class, unwraps data, applies CommonTransformer and sends errors through
 * ApiErrorHandler tagged with the endpoint key.
 */
package com.lormedex.feizao.live.data;

import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.live.model.CurrentLiveData;
import com.lormedex.feizao.model.RoomIsPlayingBean;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 直播间数据
 */
public class LiveRepository {

    private static final LiveRepository INSTANCE = new LiveRepository();

    public static LiveRepository getInstance() {
        return INSTANCE;
    }

    /** 查询直播间是否在播 */
    public Observable<RoomIsPlayingBean> checkRoomPlaying(String rid) {
        BaseRequest request = new BaseRequest();
        // The room id is concatenated as the rid query parameter, so rid 1001 gives the endpoint
        // URL followed by ?rid=1001.
        request.url = ApiUrls.getUrl(ApiUrls.CHECK_ROOM_PLAYING) + "?rid=" + rid;
        // ObjectTransformer must parse into the bean class before map casts result.data, and the
        // cast holds only if both name the same class.
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(RoomIsPlayingBean.class))
                .map(result -> (RoomIsPlayingBean) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.CHECK_ROOM_PLAYING));
    }

    /** 本场直播数据统计 */
    public Observable<CurrentLiveData> getLiveData() {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.getUrl(ApiUrls.GET_LIVE_DATA);
        return ApiClient.getInstance().get(request)
                .compose(new ObjectTransformer(CurrentLiveData.class))
                .map(result -> (CurrentLiveData) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.GET_LIVE_DATA));
    }
}
