/*
 * Logs messages under one tag at debug, verbose, warning or error level, but only while the public
 * DEBUG flag is true; warnings get a prefix.
 */
package com.doodlemobile.gamecenter.utils;

import android.util.Log;

public class Debug {
	public static boolean DEBUG = true;

	public static void debug(String message) {
		if (DEBUG)
			Log.d("DoodleMobile", message);
	}

        public static void trace(String message) {
                if(DEBUG)
                        Log.v("DoodleMobile", message);
        }

	public static void warn(String message) {
		if (DEBUG)
			Log.w("DoodleMobile", "Warning: " + message);
	}

	public static void error(String message) {
		if (DEBUG)
			Log.e("DoodleMobile", message);
	}
}
