// Stand-in for xUtils 2's LogUtils: error messages go to the Android log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        // Fixed tag here; xUtils 2 builds the tag from the calling class and method.
        Log.e(TAG, String.valueOf(msg));
    }
}
