/*
 * Thin wrappers over android.util.Log at four levels, each gated by the DEBUG switch; one-argument
 * forms log under the fixed tag, two-argument forms under the caller's tag.
 */
package com.solnorix.utils;

import android.util.Log;

/**
 * 统一管理日志
 */
public class LogUtils {
    /**
     * Every method checks this, so setting it to false silences all output through this class.
     */
    private final static boolean DEBUG = true;//开关状态
    private static final String TAG = "NNMusic";


    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
