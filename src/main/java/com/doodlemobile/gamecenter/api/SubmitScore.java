/*
 * Sends a player's score to the game center and applies the reply to locally stored preferences.
 * prepareRequest gathers device, app and user identifiers plus the score into a JSON object, puts
 * it and the API name into form fields on the inherited httppost, and records the score locally.
 * processResponse accepts only the success code, then copies user id, nickname, head-icon and
 * feature timestamps, facebook id and the returned score string into preferences, DataCenter and
 * result.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SubmitScore extends ConnectAPI {
	
	Context mContext;	
	
	JSONArray array = null;
	/**
	 * Holds the score string from a successful reply; stays null otherwise.
	 */
	public String result = null;
	public Long score = null;
	
	public SubmitScore(Context context, long score) {
		this.mContext = context;
		this.score = score;
		setAPIName("SubmitScore");
	}

	@Override
	public HttpPost prepareRequest(){
		JSONObject json = new JSONObject();
		
		// An exception here stops adding later fields, but the request is still built with those
		// already put.
		try{
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext).getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());
			json.put("app-id", DoodleMobile.getApplicationID(mContext));
			json.put("user-id", GameCenterPrefences.getUserID());
			json.put("submit-score", score);
			
			if(GameCenterPrefences.getFacebookID() != null)
				json.put("facebook-id", GameCenterPrefences.getFacebookID());
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(4);
		// The API name and the JSON parameter string both go through Des.getEncString, with a
		// fixed third field beside them.
		pairs.add( new BasicNameValuePair("api",(Des.getEncString("submitscore"))));
		pairs.add(new BasicNameValuePair("param", Des.getEncString(json.toString())));
		pairs.add(new BasicNameValuePair("cipher", "ciphered"));		
		
		
		
		Debug.warn("Submit Score param: " + json.toString());
		
		try{
			httppost.setEntity(new UrlEncodedFormEntity(pairs,"utf-8"));
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}


		// The score is stored before any reply arrives, so it is kept even if the submission later
		// fails.
		GameCenterPrefences.setMeThisScore(score);
		return httppost;
	}
	
	@Override 
	public boolean processResponse(Response response){
		boolean ret = false;
		
		
		try{
			if(response.getCode() == APICode.SUCCESS){
				ret = true;
				
				JSONObject data = response.getData();
				// A failure in this block, such as null data or a value of the wrong type, returns
				// false, yet preference updates made before it remain.
				try{
					// A server-sent user id is adopted only when none is stored yet.
					if(GameCenterPrefences.getUserID() == null && data.containsKey("user-id")){
						setUserID((String)data.get("user-id"));
					}
					if(data.containsKey("user-nickname")){
						setNickName((String)data.get("user-nickname"));
					}
					if(data.containsKey("user-headicon-timestamp")){
						DataCenter.setHeadIconTimeStamp((Long)data.get("user-headicon-timestamp"));
					}
					if(data.containsKey("facebook-id")){
						GameCenterPrefences.setFacebookID((String)data.get("facebook-id"));
					}
					
					this.result = (String)data.get("score");			
					DataCenter.setFeatureGameTimeStamp( (Long)data.get("feature-timestamp"));
					if(data.containsKey("feature-filename"))
						setFeatureFileName((String)data.get("feature-filename"));					
					DataCenter.setAllGameTimeStamp((Long)data.get("all-timestamp"));
					
				}catch(Exception e){
					
					e.printStackTrace();
					ret = false;
				}
			}else{
				// Non-success codes set the inherited errorCode to APICode.ERROR and return false.
				errorCode = APICode.ERROR;
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		return ret;
	}		

	/**
	 * These setters skip null so a missing value never overwrites a stored one.
	 */
	public void setUserID(String userID){
		if(userID != null)
			GameCenterPrefences.setUserID(userID);
	}
	
	public void setNickName(String nickName){
		if(nickName != null)
			GameCenterPrefences.setNickname(nickName);
	}
	
	public void setFeatureFileName(String featureFileName){
		if(featureFileName != null)
			GameCenterPrefences.setFeatureFileName(featureFileName);
	}
	
	
}
