/*
 * Static helpers that log at info or verbose level under one fixed tag; with the build flag turned
 * off, every call does nothing.
 */
package com.ixleria.android.pad.ui.common;

import android.util.Log;

import com.ixleria.android.pad.BuildConfig;

/**
 * 调试日志，只在 BuildConfig.LOG_DEBUG 打开时输出。
 */
public class MyLogDebug {

    private static final String TAG = "MyLogDebug";

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.v(TAG, msg);
        }
    }
}
