/*
 * Drives the voice card screen: each contract method starts one request, ties it to the view's
 * lifecycle and reports the outcome to the view. Requests go through bind, where AutoDispose ends
 * the subscription when the lifecycle owner reaches ON_DESTROY, so no result arrives at a
 * destroyed view. ResponseObserver handles successes and most failures. playSound and joinParty
 * override onError to pick out the server codes they treat as normal outcomes.
 */
package com.lormedex.feizao.sound.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.sound.SoundApi;
import com.lormedex.feizao.sound.interfaces.SoundCardContract;
import com.lormedex.feizao.sound.model.PlaySoundResult;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.lormedex.feizao.sound.model.SoundRoom;
import com.lormedex.feizao.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 声音名片：资料、播放、关注、进入 TA 的派对
 */
public class SoundCardPresenter implements SoundCardContract.Presenter {

    /** 播放需要付费解锁 */
    public static final int CODE_NEED_PAY = 3000;
    /** 羽毛不足 */
    public static final int CODE_NOT_ENOUGH_MONEY = 5005;
    /** TA 不在派对中 */
    public static final int CODE_NO_PARTY = 5101;

    private final SoundCardContract.View view;

    /**
     * Hands itself to the view on construction, so creating the presenter is all it takes to link
     * the pair.
     */
    public SoundCardPresenter(SoundCardContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * getLifecycleOwner is read on each call, so it must return a live owner whenever a request
     * starts.
     */
    private <T> com.uber.autodispose.ObservableSubscribeProxy<T> bind(Observable<T> observable) {
        return observable.as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));
    }

    @Override
    public void loadCardInfo(String userId) {
        bind(SoundApi.getInstance().getSoundCard(userId)).subscribe(new ResponseObserver<SoundCardInfo>() {
            @Override
            public void onSuccess(SoundCardInfo info) {
                view.getCardInfoSuccess(info);
            }
        });
    }

    @Override
    public void playSound(int id, boolean pay) {
        bind(SoundApi.getInstance().playSound(id, pay)).subscribe(new ResponseObserver<PlaySoundResult>() {
            @Override
            public void onSuccess(PlaySoundResult result) {
                // A null url or msg becomes an empty string, so the view always gets non-null
                // text.
                view.playSuccess(id, result.haveGift, result.url == null ? "" : result.url,
                        result.msg == null ? "" : result.msg);
            }

            @Override
            public void onError(Throwable e) {
                // Needing payment and not having enough feathers are expected outcomes: the view
                // gets the code and server message without the base onError running.
                if (e instanceof ApiException
                        && (((ApiException) e).code == CODE_NEED_PAY || ((ApiException) e).code == CODE_NOT_ENOUGH_MONEY)) {
                    view.playFail(id, ((ApiException) e).code, e.getMessage());
                } else {
                    // Any other failure gets the base handling first, and the view still hears of
                    // it, with -1 as the code when the error is not an ApiException.
                    super.onError(e);
                    view.playFail(id, e instanceof ApiException ? ((ApiException) e).code : -1, e.getMessage());
                }
            }
        });
    }

    @Override
    public void follow(String userId, boolean followed) {
        // followed is the state before the tap: true sends unfollow, false sends follow, and on
        // success the view shows the opposite state.
        Observable<ApiResponse> request = followed
                ? UserApi.getInstance().unfollow(userId) : UserApi.getInstance().follow(userId);
        bind(request).subscribe(new ResponseObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (followed) {
                    view.showUnFollowState();
                } else {
                    view.showFollowState();
                }
            }
        });
    }

    @Override
    public void joinParty(String userId) {
        bind(SoundApi.getInstance().getRoomIdByEnterHeParty(userId)).subscribe(new ResponseObserver<SoundRoom>() {
            @Override
            public void onSuccess(SoundRoom room) {
                view.goToRoom(room.roomId);
            }

            @Override
            public void onError(Throwable e) {
                // Having no party shows a toast rather than the default error handling, and
                // goToRoom is not called.
                if (e instanceof ApiException && ((ApiException) e).code == CODE_NO_PARTY) {
                    ToastUtils.showToast(R.string.he_have_no_party);
                } else {
                    super.onError(e);
                }
            }
        });
    }
}
