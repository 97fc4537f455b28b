/*
 * Contract for the record-or-snapshot step: the presenter drives recording and tells the view to
 * start or stop the stream recorder, show progress and time, and confirm giving up.
 */
package com.lormedex.feizao.live.contract;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.ugc.TXRecordCommon;

/**
 * 录屏第一步（录制/截图）的 View 与 Presenter
 */
public interface RecordScreenContract {

    interface RecordScreenView {

        LifecycleOwner getLifecycleOwner();

        /** 录制进度 0~1 */
        void setRecordProgress(float progress);

        /** 已录制时长，毫秒 */
        void showRecordTime(long time);

        /** 让推流或拉流开始录制 */
        void startRecording();

        /** 让推流或拉流停止录制 */
        void stopRecording();

        /** 放弃录制；confirmWhenExit 为 true 时先确认（已录满 5 秒） */
        void confirmGiveUp(boolean confirmWhenExit);

        /** 拉流中断 */
        void onPullInterrupted(boolean confirmWhenExit);

        /** PK 开始或结束，录制被关闭 */
        void onPkChanged(boolean confirmWhenExit);

        /**
         * Two toast forms: a string resource id or literal text.
         */
        void showToast(int message);

        void showToast(String message);
    }

    interface Presenter {

        void onRecordClick();

        void startRecord();

        void cancelRecord();

        void interruptRecord();

        /**
         * Receives the recorder's result object from the Tencent UGC SDK.
         */
        void onRecordComplete(TXRecordCommon.TXRecordResult result);

        void handleRecordResult();

        void closeRecord();

        void exitRecord();

        boolean isRecording();
    }
}
