/*
 * Serializable record of one friend relation: the user's and the friend's ids and names, account
 * and relation types, and an avatar flag. Instances built with only an item type carry one of the
 * two NO_FRIENDS constants instead of friend data. The six-argument constructor fills the relation
 * fields.
 */
package com.doodlemobile.gamecenter;

import java.io.Serializable;

public class Friends implements Serializable{
    private Long id;
	
	
	public static final int NO_FRIENDS_OTHER = 0x01; // 其他情况无好友
	
	public static final int NO_FRIENDS_PLAY_SAME_GAME = 0x02; // 有共玩游戏无好友
	
    /**
     * Stays 0 for ordinary entries; the constants 1 and 2 mark the no-friends cases, so they never
     * collide with the default.
     */
    public int itemtype = 0;
    private String userid;
    private String username;
    private String friendid;
    private String friendname; 
    private int accounttype;
    private int relationtype; 
    private boolean hasavatar;
    public Friends() {
    }
    
    public Friends(int _itemType) {
    	
    	itemtype = _itemType;
	}
    
	/**
	 * Leaves hasavatar false and itemtype 0; the avatar flag is set afterwards through
	 * setHasavatar.
	 */
	public Friends(String _userid, String _username, String _friendid,
			String _friendname, int _accountType,int _relationtype) {

		userid = _userid;
		username = _username;
		friendid = _friendid;
		friendname = _friendname;
		accounttype = _accountType;
		relationtype = _relationtype;
	}
    public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFriendid() {
		return friendid;
	}
	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}
	public String getFriendname() {
		return friendname;
	}
	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}
	public int getAccounttype() {
		return accounttype;
	}
	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}
	public int getRelationtype() {
		return relationtype;
	}
	public void setRelationtype(int relationtype) {
		this.relationtype = relationtype;
	}
	public boolean getHasavatar() {
		return this.hasavatar;
	}
	public void setHasavatar(boolean hasavatar) {
		this.hasavatar = hasavatar;
	}

    
    
}
