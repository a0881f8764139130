package com.mg.usercentersdk.util;

import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;

/**
 * Log output of the SDK. The boolean of the three-argument forms asks for the line to go to the
 * debug record too (see WriteDebug).
 */
public class LogUtil {
    public static String TAG = "MGAndroidSDK";

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean writeDebug) {
        Log.d(tag, String.valueOf(msg));
        if (writeDebug) WriteDebug(msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean writeDebug) {
        Log.i(tag, String.valueOf(msg));
        if (writeDebug) WriteDebug(msg);
    }

    public static void w(String tag, String msg, boolean writeDebug) {
        Log.w(tag, String.valueOf(msg));
        if (writeDebug) WriteDebug(msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Debug record: written only while the init answer's Debug switch is on ("1" or "true").
     */
    public static void WriteDebug(String msg) {
        String debug = MGSdkPlatform.getInstance().getAppInfo().getDebug();
        if ("1".equals(debug) || "true".equalsIgnoreCase(debug)) {
            Log.v(TAG + "///Debug", String.valueOf(msg));
        }
    }
}
