// Stand-in for the Tencent LiteAV SDK's global entry (com.tencent.rtmp.TXLiveBase): only its version string.
package com.tencent.rtmp;

public class TXLiveBase {

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
