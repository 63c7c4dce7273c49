package com.doodlemobile.gamecenter;

import android.os.Build;

public class Versionurl {
	public static String getUrl(String str){
		
		String resultString = str;
		
		// Build.VERSION.SDK is a string, so it is parsed to an integer; a non-numeric value throws
		// NumberFormatException.
		String versionRelease = Build.VERSION.SDK;
		Integer i = new Integer(versionRelease);
		if(i.intValue() >= Build.VERSION_CODES.HONEYCOMB){
			String[] array = str.split("//");
			resultString = "http://" + array[1];
		}
		
		return resultString;
	}
}
