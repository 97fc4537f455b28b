// Stand-in for the Tencent UGC upload SDK's types (com.tencent.ugcupload.videoupload.TXUGCPublishTypeDef):
// the publish parameters, the listener the uploader reports to, and the upload's result.
package com.tencent.ugcupload.videoupload;

public class TXUGCPublishTypeDef {

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableResume;
    }

    public static class TXPublishResult {
        /** 0 成功 */
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }
}
