package com.doodlemobile.gamecenter;

public class Version {
	/**
	 * The full version name for this application.
	 */
	private static final String VersionName = "0.5.0";
	/**
	 * The version code of this application, as an integer to support easy comparison.
	 */
	private static final int VersionCode = 8;
	
	/**
	 * @return the VersionCode
	 */
	public static int getVersionCode() {
		return VersionCode;
	}
	/**
	 * @return the VersionName
	 */
	public static String getVersionName() {
		return VersionName;
	}
	
	
}
