/*
 * Turns connectivity broadcasts into one of three listener calls and does nothing until
 * setNetworkStateListener has been called.
 */
package com.lormedex.feizao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络切换监听（CONNECTIVITY_ACTION）：连上 wifi、连上移动网络、断网时通知
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void onWifiConnected();

        void onNoConnection();

        void onGprsConnected();
    }

    private NetworkStateListener networkStateListener;

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.networkStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注册时收到的粘性广播只是当前状态，不是切换
        if (networkStateListener == null || isInitialStickyBroadcast()
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Absent or not-yet-connected network info is reported as no connection, even while a
        // network is still connecting.
        if (info == null || !info.isConnected()) {
            networkStateListener.onNoConnection();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkStateListener.onWifiConnected();
        } else {
            networkStateListener.onGprsConnected();
        }
    }
}
