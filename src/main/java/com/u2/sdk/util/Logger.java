/*
 * Writes debug lines under one fixed tag, only while U2Constants.IS_DEBUG_MODE is true.
 */
package com.u2.sdk.util;

import android.util.Log;

import com.u2.sdk.net.U2Constants;

/**
 * 调试日志, 仅在 U2Constants.IS_DEBUG_MODE 时输出.
 */
public class Logger {

    private static final String TAG = "U2SDK";

    public static void msg(String msg) {
        if (U2Constants.IS_DEBUG_MODE) {
            // String.valueOf turns a null message into "null" before it reaches Log.d.
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
