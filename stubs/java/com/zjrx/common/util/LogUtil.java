// Stand-in for the streaming-engine SDK's LogUtil (the real SDK is not available).
package com.zjrx.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
