// Stand-in for the Tencent live/UGC SDK's recording types (com.tencent.ugc.TXRecordCommon): the record
// listener the pusher and player report to, and the result of a finished recording.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        /** 0 成功 */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
