package com.lormedex.feizao.sound;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.sound.model.SoundRoom;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 语音房相关请求
 */
public class SoundApi {

    private static final SoundApi INSTANCE = new SoundApi();

    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
    }

    public static SoundApi getInstance() {
        return INSTANCE;
    }

    /** 进入 TA 所在的派对，返回房间号；TA 不在派对时 code 为 5101 */
    public Observable<SoundRoom> getRoomIdByEnterHeParty(String uid) {
        UidRequest request = new UidRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOUND_ENTER_HE_PARTY);
        request.uid = uid;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(SoundRoom.class))
                .map(result -> (SoundRoom) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOUND_ENTER_HE_PARTY));
    }
}
