/*
 * Builds server URLs as ConnectAPI.URL_PRE plus the icon folder plus a file name; both getters
 * build the same path.
 */
package com.doodlemobile.gamecenter.utils;

import com.doodlemobile.gamecenter.api.ConnectAPI;

public class DMUtils {
	
	public static String  mHeadIconUrl = "user_icons/"; 


	public static String getHeadIconImageUri(String url){
		return ConnectAPI.URL_PRE + mHeadIconUrl + url;
	}
	
	public static String getLeaderBoardUri(String url){
		return ConnectAPI.URL_PRE + mHeadIconUrl + url;
	}
}
