/*
 * Caches the child views of one gift effect bar so each is looked up once. Every field is public
 * and filled by the code that inflates the bar.
 */
package com.lormedex.feizao.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 连送礼物特效栏的子 View，保存在特效栏的 tag 中
 */
public class GiftEffectViewHolder {
    public TextView tvNickname;
    public TextView tvGiftName;
    /** “X 个”一组的数量 */
    public TextView tvGroupGiftNum;
    /** 连送计数 */
    public TextView tvGiftGroupCount;
    public ImageView ivAvatar;
    public ImageView ivGiftIcon;
    public View background;
    /** “连送”标记 */
    public View tvContinue;
    public View bgHighLight;
    /**
     * This is a Lottie view, so the stars play as an animation rather than a static image.
     */
    public LottieAnimationView starsImg;
    public View ivActivityIcon;
    /** 整个特效栏 */
    public View content;
}
