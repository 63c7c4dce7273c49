/*
 * Static switches and wrappers around android.util.Log; every log call is dropped unless debug
 * mode is on, and fps messages also need SHOW_FPS. The flags are process-wide, so setting them
 * affects all callers.
 */
package com.doodlemobile.basket.util;

import android.util.Log;

public class Debug {
    private static String TAG = "Basket";
    private static boolean DEBUG_MODE = false;
    public static boolean SHOW_FPS = false;

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }


    public static void setDebugMode(boolean mode) {
        DEBUG_MODE = mode;
    }

    public static void showFPS(boolean flag) {
        SHOW_FPS = flag;
    }
    
    public static void d(String tag, String msg) {
        if (DEBUG_MODE) Log.d(tag, msg);
    }

    public static void fps(String tag, String msg) {
        if (DEBUG_MODE && SHOW_FPS) Log.d(tag, msg);
    }

    /**
     * Uses the fixed "Basket" tag.
     */
    public static void w(String msg) {
        if (DEBUG_MODE) Log.w(TAG, msg);
    }
    
    public static void w(String tag, String msg) {
        if (DEBUG_MODE) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG_MODE) Log.e(tag, msg);
    }
    
    public static void v(String tag, String msg) {
        if (DEBUG_MODE) Log.v(tag, msg);
    }
}
