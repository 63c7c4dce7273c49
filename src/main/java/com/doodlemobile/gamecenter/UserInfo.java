/*
 * Plain holder for one game-center entry with a type code, filled either as a friend (id, name,
 * avatar flag) or as a game (app id, names, market and image URIs).
 */
package com.doodlemobile.gamecenter;

public class UserInfo {
	public String appid;
	public int type;
	
	public String gamename;
	public String companyname;
	public String marketuri;
	
	public String friendname; 
	public String friendid;
	public String imageuri;
	
	public boolean friendhavavatar;
	
	public UserInfo(){}
	
	/**
	 * The Boolean argument is unboxed into the field, so passing null throws.
	 */
	public UserInfo(int type, String friendid, String friendname, Boolean hava_avatar) {
		this.type = type;
		this.friendid = friendid;
		this.friendname = friendname;
		this.friendhavavatar = hava_avatar;
	}

	public UserInfo(int type, String appid, String gamename, String companyname, String marketuri, String imageuri) {
		this.type = type;
		this.appid = appid;
		this.gamename = gamename;
		this.companyname = companyname;
		this.marketuri = marketuri;
		this.imageuri = imageuri;
	}
}
