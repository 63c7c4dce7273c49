/*
 * Reads the app id from manifest metadata and starts a session. onStartSession creates the
 * settings singleton and records device info. It then launches one QueryIDTask per process and,
 * when the network is available, asks FeatureGamesFactory for the game list. A static debug flag
 * is kept here, and onEndSession does nothing.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;

public class DoodleMobile {
	
	public static final int LOG_LEVEL_DEBUG    = 1;
	public static final int LOG_LEVEL_INFO     = 2;
	public static final int LOG_LEVEL_WARN     = 4;
	public static final int LOG_LEVEL_ERROR    = 8;
	public static final int LOG_LEVEL_FATAL    = 16;	
	

	private static QueryIDTask task = null;
	
	private static boolean mIsDebug = false; 
	private static int MC_MAX_ANALYTICS_FILES = 100;
	private static int MC_MAX_EVENTS_PER_FILE = 5;

	/**
	 * Tries the metadata value as a string first; a null forces the jump into the fallback, which
	 * reads the same key as an int, so a numeric value such as 12345 comes back as "12345".
	 * Returns null if both reads throw.
	 */
	public static String getApplicationID(Context context) {
		
		Bundle aBundle = null;
		String appid = null;
		try {
			aBundle = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appid = aBundle.getString("doodle_mobile_appid");
			if( appid == null )
				throw new Exception();
			
		} catch (Exception e) {
			e.printStackTrace();
			// the app id may have been declared as a number in the manifest
			try{
				appid = String.valueOf( aBundle.getInt("doodle_mobile_appid") );
			} catch( Exception exception ) {
				exception.printStackTrace();
			}
			Log.i("DoodleMobile", "appid =  " + appid);
		}

		return appid;

	}
	
	/**
	 * getInstance must run before setDeviceInfo, because setDeviceInfo writes into the singleton
	 * that getInstance creates.
	 */
	public static void onStartSession(Activity activity, String applicationID) {
		DoodleMobileSettings.getInstance(activity);
		DoodleMobileSettings.setDeviceInfo(activity);
		
		// task is static and never reset, so only the first session in the process starts the
		// query.
		if( task == null ) {
			task = new QueryIDTask();
			task.execute(activity);
		}
		
		if( FeatureGamesFactory.isNetworkAvailable(activity) ){
			FeatureGamesFactory.getGameList(activity);
		}
		
	}
		
	public static void onEndSession(Context context ) {
	
	}
			
	public static void setDebug( boolean isDebug ) {
		mIsDebug = isDebug;	
	}
	
	public static boolean isDebug() {
		return mIsDebug;
	}	

}
