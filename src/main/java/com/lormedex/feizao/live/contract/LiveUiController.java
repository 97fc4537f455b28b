/*
 * Contract between the recording share page and its presenter: the view supplies a lifecycle owner
 * and the image, and the presenter handles each share target and loads the share info.
 */
package com.lormedex.feizao.live.contract;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

/**
 * 录屏分享：页面与分享实现之间的约定
 */
public interface LiveUiController {

    interface ShareView {

        LifecycleOwner getLifecycleOwner();

        /** 要分享的图片，没有时为 null */
        Bitmap getShareBitmap();
    }

    interface Presenter {

        void shareToMoments();

        void shareToWeChat();

        void shareToWeibo();

        void shareToQQ();

        void shareToQzone();

        /** 获取视频的分享信息 */
        void loadShareInfo();
    }
}
