// Stand-in for the Flurry analytics SDK's FlurryAgent (outside code, not to be had here):
// sessions and events go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("FlurryAgent", "session start: " + context.getPackageName());
	}

	public static void onEndSession(Context context)
	{
		Log.i("FlurryAgent", "session end: " + context.getPackageName());
	}

	public static void onEvent(String event)
	{
		Log.i("FlurryAgent", "event: " + event);
	}
}
