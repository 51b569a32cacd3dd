/*
 * Broadcast receiver that, on a connectivity-change broadcast, only logs whether CldPhoneNet
 * reports the network as connected. It changes no state.
 */
package com.belbetra.mapapi.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;

/**
 * 网络状态变化接收器
 */
public class CldNetChandgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any other action are ignored, so registering this receiver for more
        // actions has no effect.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        CldLog.i("CldNetChandgeReceiver", "net connected: " + CldPhoneNet.isNetConnected());
    }
}
