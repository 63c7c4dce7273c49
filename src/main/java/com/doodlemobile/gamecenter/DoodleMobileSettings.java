/*
 * Holds one process-wide settings object. The first getInstance call builds it from the given
 * Context: it runs the MAC/IMEI and version lookups, creates the preference and data stores and
 * records the package name. Every later call returns that same object, whatever Context is passed.
 * setDeviceInfo and isOldGames are static and act on that instance, so getInstance has to run
 * before them. Device and version details are held as JSON objects for reading back.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.json.simple.JSONObject;

public class DoodleMobileSettings {
	
	/**
	 * Set once by getInstance and never cleared.
	 */
	private static DoodleMobileSettings mInstance = null;
	Context mContext;
	
	
	String mMacAddress = null;
	JSONObject mDeviceInfo = null;
	JSONObject mVersionInfo = null;
	
	GameCenterPrefences gameCenterPrefences  = null;
	DataCenter 			dataCenter			 = null;
	
	public String mPackageName = null;
	boolean mIsDebug = false;
	
	private DoodleMobileSettings(Context context) {
		mContext = context;
	}
	
	/**
	 * mInstance is assigned before getMacAddress and getVersionInfo because both read their state
	 * through mInstance.
	 */
	public static DoodleMobileSettings getInstance(Context context) {
		
		if( mInstance == null ) {
			mInstance = new DoodleMobileSettings(context);
			
			mInstance.getMacAddress();		
			mInstance.getVersionInfo();	
			
			mInstance.gameCenterPrefences = new GameCenterPrefences(context);
			mInstance.dataCenter = new DataCenter(context);
			mInstance.mPackageName = context.getPackageName();
			mInstance.mIsDebug = false;
		}

		return mInstance;
		
	}
	
	/**
	 * True only on an exact match with one of the listed package names; if the instance has not
	 * been built, the resulting exception is caught and false is returned.
	 */
	public static boolean isOldGames() {
		
		boolean isOldGames = false;
		try {
			if( mInstance.mPackageName.equals("com.wordsmobile.slot") ||
				mInstance.mPackageName.equals("com.kiwifruitmobile.sudoku") ||
				mInstance.mPackageName.equals("com.candydroid.breakblock") ||
				mInstance.mPackageName.equals("com.forthblue.pool") ||
				mInstance.mPackageName.equals("com.wordsmobile.hunterville") ||
				mInstance.mPackageName.equals("com.shootbubble.bubbledexlue") ||
				mInstance.mPackageName.equals("com.sniper.activity") ||
				mInstance.mPackageName.equals("com.wordsmobile.rugby") ||
				mInstance.mPackageName.equals("com.sword.game.bubble") ||
				mInstance.mPackageName.equals("com.baileyz.bluppypro") ||
				mInstance.mPackageName.equals("com.threed.bowling") ||
				mInstance.mPackageName.equals("com.doodle.restaurant") ||
				mInstance.mPackageName.equals("com.jalrarel") ||
				mInstance.mPackageName.equals("com.leagem.chesslive") ||
				mInstance.mPackageName.equals("com.doodlemobile.gamecenter")) {
				return true;
			}
		}catch (Exception e) {
			
		}		
		return isOldGames;

	}
	
	/**
	 * Needs an Activity to reach the window manager. Any exception discards the partly filled
	 * object and stores an empty one instead.
	 */
	public static void setDeviceInfo(Activity context) {
		JSONObject object = new JSONObject();
		try {
			object.put("device", Build.DEVICE);
			
		    DisplayMetrics metrics = new DisplayMetrics();
		    context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    
		    object.put("width", metrics.widthPixels);
		    object.put("height", metrics.heightPixels);
		    object.put("density", metrics.density);
		    
		    object.put("display", Build.DISPLAY);
		    object.put("product", Build.PRODUCT);
		    object.put("id", Build.ID);
		    object.put("brand", Build.BRAND);
		}catch (Exception e) {
			object = new JSONObject();
			e.printStackTrace();
			
		}		

		
		mInstance.mDeviceInfo =  object;
	
	}
	
	/**
	 * Joins the wifi MAC and the device id with "--dm--", writing the literal "null" for a missing
	 * or empty part; with no wifi info, the result is "null--dm--" followed by the device id.
	 */
	public String getMacAddress(){
		
		WifiManager wifiManager = (WifiManager) mInstance.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		String macStr = null;
		
		if( wifiInfo == null 
			|| wifiInfo.getMacAddress() == null
			|| wifiInfo.getMacAddress().length() == 0) 
			macStr = "null"; 
		else 
			macStr = wifiInfo.getMacAddress();
		
		String imei = getImeiAddress();
		
		String imeiStr = null;
		
	    if( imei == null || imei.length() == 0)
	    	imeiStr = "null";
	    else
	    	imeiStr = imei;
	    
		return macStr + "--dm--" + imeiStr;
	}
	
	/**
	 * Returns whatever TelephonyManager.getDeviceId reports, which is null on devices without
	 * telephony identity.
	 */
	private String getImeiAddress() {
		TelephonyManager manager = (TelephonyManager) this.mContext.getSystemService( Context.TELEPHONY_SERVICE );
		return manager.getDeviceId();
	}	
	
	
	/**
	 * Null until setDeviceInfo has run.
	 */
	public JSONObject getDeviceInfo() {
	
		return mInstance.mDeviceInfo;
	
	}
	
	/**
	 * Built lazily on the first call and cached, so later calls return the same object holding
	 * Build.VERSION.SDK under "sdk".
	 */
	public JSONObject getVersionInfo() {
	
		if( mInstance.mVersionInfo == null ) {			
			JSONObject object = new JSONObject();
			try {
			    object.put("sdk", Build.VERSION.SDK);			   
			}catch (Exception e) {
				object = new JSONObject();
				e.printStackTrace();
			}		
			
			mInstance.mVersionInfo = object;
			
		}
		
		return mInstance.mVersionInfo;
	
	}	

}
