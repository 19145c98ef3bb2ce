/*
 * One shared logger that writes debug, info and error lines to the Android log under a single
 * fixed tag, the tag by which the tests read them back.
 */
package com.zenroro.club.sv.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zenroro";
    private static final LogUtil LOGGER = new LogUtil();

    public static LogUtil getLogger() {
        return LOGGER;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
