// Stand-in for the game center's own analytics service (not to be had here), in the manner of
// GoogleAnaylise, to which it hands its sessions and events.
package com.doodlemobile.gamecenter;

import android.content.Context;

public class DoodleMobileAnaylise
{
	public static void onCreate(Context context)
	{
		GoogleAnaylise.start(context);
	}

	public static void onStop(Context context)
	{
		GoogleAnaylise.stop();
	}

	public static void logEvent(int level, String name, String event, String location, boolean timed)
	{
		GoogleAnaylise.logEvent(name + " " + event + " " + location);
	}
}
