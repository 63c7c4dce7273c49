/*
 * Static analytics hooks that the activities call; every method body here is empty, so the calls
 * have no effect.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;

public class GoogleAnaylise {
	public GoogleAnaylise() {
	}

	public static void start(Context context) {
	}

	public static void stop() {
	}

	public static void commit() {

	}
	
	public static void logEvent(String event) {

	}

	public static void logAppear(String id) {

	}

	public static void logRefresh(String id) {

	}
}
