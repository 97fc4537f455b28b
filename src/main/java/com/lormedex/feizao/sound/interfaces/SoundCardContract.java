/*
 * Declares the two sides of the voice card screen. The View shows card data, play results, follow
 * state and the party room, and the Presenter requests each of these in response to user actions.
 * The View hands out its LifecycleOwner so the presenter can tie requests to it, and setPresenter
 * links the pair.
 */
package com.lormedex.feizao.sound.interfaces;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.sound.model.SoundCardInfo;

/**
 * 声音名片
 */
public interface SoundCardContract {

    interface View {

        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        void getCardInfoSuccess(SoundCardInfo info);

        /** 可以播放：url 为播放地址，haveGift 为收听时送出了礼物，msg 为礼物提示 */
        void playSuccess(int id, boolean haveGift, String url, String msg);

        /** 不能播放：5005 羽毛不足，3000 需要付费解锁（message 为提示） */
        void playFail(int id, int errorCode, String message);

        void showFollowState();

        void showUnFollowState();

        /** 进入 TA 所在的派对房间 */
        void goToRoom(String roomId);
    }

    interface Presenter {

        void loadCardInfo(String userId);

        /** pay 为 true 时付费解锁后播放 */
        void playSound(int id, boolean pay);

        /** followed 为当前是否已关注，已关注时取消关注 */
        void follow(String userId, boolean followed);

        void joinParty(String userId);
    }
}
