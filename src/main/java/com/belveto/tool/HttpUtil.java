/*
 * Reports whether the active network is connected, answering false instead of failing when the
 * context, the ConnectivityManager or the active network info is null.
 */
package com.belveto.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class HttpUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean detect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
