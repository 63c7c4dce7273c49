package com.doodlemobile.gamecenter.utils;

public class DMUtils {
	
	public static String  mHeadIconUrl = "https://icons.example/user_icons/"; 


	public static String getHeadIconImageUri(String url){
		return mHeadIconUrl + url;
	}
	
	public static String getLeaderBoardUri(String url){
		return mHeadIconUrl + url;
	}
}
