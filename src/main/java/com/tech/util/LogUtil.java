/*
 * Writes debug, info and error lines to the Android log under one shared tag.
 */
package com.tech.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "cynevia";

    public static void d(String strMsg) {
        Log.d(TAG, strMsg);
    }

    public static void i(String strMsg) {
        Log.i(TAG, strMsg);
    }

    public static void e(String strMsg) {
        Log.e(TAG, strMsg);
    }
}
