/*
 * Builds and sends the voice room and voice card requests, one method per endpoint, each returning
 * an RxJava Observable. Every method fills a small request object whose @SerializedName fields
 * name the parameters, sets its url from an ApiUrls constant, and sends it through ApiClient.
 * Object results pass through ObjectTransformer with the model class, are cast from result.data,
 * and then go through CommonTransformer. Errors resume through an ApiErrorHandler built with the
 * same URL constant. deleteAudio instead hands the raw response to ApiResponseTransformer. The
 * single shared instance holds no per-call state, so the methods can be called in any order.
 */
package com.lormedex.feizao.sound;

import com.google.gson.annotations.SerializedName;
import com.lormedex.feizao.common.api.ApiResponseTransformer;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.sound.model.SoundRoom;
import tv.zenlemex.core.network.response.ApiResponse;
import java.io.File;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.lormedex.feizao.sound.model.PlaySoundResult;
import com.lormedex.feizao.sound.model.AudioUrlsBean;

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

    /**
     * Created when the class loads; it is the class's only field, so sharing it across callers
     * carries no per-call state.
     */
    private static final SoundApi INSTANCE = new SoundApi();

    /**
     * Request body for endpoints keyed by a user id; both the party lookup and the voice card use
     * it.
     */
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
        // The URL constant appears twice, once for the address and once for the error handler, so
        // a new endpoint must change both together.
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(SoundRoom.class))
                .map(result -> (SoundRoom) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOUND_ENTER_HE_PARTY));
    }

    static class PlayRequest extends BaseRequest {
        @SerializedName("id")
        int id;
        /** 1 为付费解锁后播放 */
        @SerializedName("pay")
        int pay;
    }

    /**
     * Identifies one of the user's own clips by both its type and its id.
     */
    static class AudioRequest extends BaseRequest {
        @SerializedName("typeId")
        int typeId;
        @SerializedName("id")
        int id;
    }

    public static class UploadAudioRequest extends BaseRequest {
        @SerializedName("typeId")
        int typeId;
        /** 时长，秒 */
        @SerializedName("duration")
        int duration;
        /**
         * Marked transient so Gson leaves the File out of the serialized fields; it reaches
         * ApiClient only as a member of this object.
         */
        public transient File file;
    }

    /** 声音名片 */
    public Observable<SoundCardInfo> getSoundCard(String uid) {
        UidRequest request = new UidRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOUND_CARD);
        request.uid = uid;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(SoundCardInfo.class))
                .map(result -> (SoundCardInfo) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOUND_CARD));
    }

    /** 播放名片里的一段声音；需付费时 code 为 3000，羽毛不足时为 5005 */
    public Observable<PlaySoundResult> playSound(int id, boolean pay) {
        PlayRequest request = new PlayRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOUND_PLAY);
        request.id = id;
        // The server takes the flag as an int, so true becomes 1 and false becomes 0.
        request.pay = pay ? 1 : 0;
        return ApiClient.getInstance().post(request)
                .compose(new ObjectTransformer(PlaySoundResult.class))
                .map(result -> (PlaySoundResult) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOUND_PLAY));
    }

    /** 删除自己的一段声音 */
    public Observable<ApiResponse> deleteAudio(int typeId, int id) {
        AudioRequest request = new AudioRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOUND_DELETE_AUDIO);
        request.typeId = typeId;
        request.id = id;
        // Unlike the other methods, this one skips ObjectTransformer and the cast, passing the
        // ApiResponse itself through ApiResponseTransformer, which takes the URL constant in place
        // of the error handler.
        return ApiClient.getInstance().post(request)
                .compose(new ApiResponseTransformer(ApiUrls.SOUND_DELETE_AUDIO));
    }

    /** 上传录好的声音，返回保存后的声音 */
    public Observable<AudioUrlsBean> uploadAudio(int typeId, int duration, File file) {
        UploadAudioRequest request = new UploadAudioRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SOUND_UPLOAD_AUDIO);
        request.typeId = typeId;
        request.duration = duration;
        request.file = file;
        // The only call here that goes through upload rather than post, matching the transient
        // File set above.
        return ApiClient.getInstance().upload(request)
                .compose(new ObjectTransformer(AudioUrlsBean.class))
                .map(result -> (AudioUrlsBean) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SOUND_UPLOAD_AUDIO));
    }
}
