package com.tencent.basemodule.network.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.basemodule.common.Global;

/**
 * Reports whether the device currently has a connected active network; a missing
 * ConnectivityManager counts as no network.
 */
public class NetworkUtil {

    public static boolean isNetworkActive() {
        ConnectivityManager manager = (ConnectivityManager) Global.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
