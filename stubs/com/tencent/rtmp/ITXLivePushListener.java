// Stand-in for the Tencent LiteAV SDK's push listener (com.tencent.rtmp.ITXLivePushListener): push events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
