// Stand-in for the Tencent LiteAV SDK's push settings (com.tencent.rtmp.TXLivePushConfig): a plain holder of
// the values the app sets; nothing is encoded.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Each setter only stores its arguments in the matching public field, with no range check;
 * nearest-IP selection starts enabled, and all other fields start at zero, false or null.
 */
public class TXLivePushConfig {

    public int videoResolution;
    public int videoBitrate;
    public int videoFPS;
    public int pauseTime;
    public int pauseFps;
    public Bitmap pauseImg;
    public int pauseFlag;
    public int beautyStyle;
    public int beautyLevel;
    public int whiteningLevel;
    public int hardwareAcceleration;
    public boolean autoAdjustBitrate;
    public int autoAdjustStrategy;
    public boolean nearestIP = true;

    public void setVideoResolution(int resolution) {
        this.videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    public void setVideoFPS(int fps) {
        this.videoFPS = fps;
    }

    public void setPauseImg(int time, int fps) {
        this.pauseTime = time;
        this.pauseFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        this.pauseImg = bitmap;
    }

    public void setPauseFlag(int flag) {
        this.pauseFlag = flag;
    }

    public void setBeautyFilter(int style, int beautyLevel, int whiteningLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whiteningLevel = whiteningLevel;
    }

    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        this.autoAdjustBitrate = enable;
    }

    public void setAutoAdjustStrategy(int strategy) {
        this.autoAdjustStrategy = strategy;
    }

    public void enableNearestIP(boolean enable) {
        this.nearestIP = enable;
    }
}
