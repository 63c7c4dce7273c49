/*
 * Identifies the device to the server without sending a user ID, then loads the account state
 * returned in the reply. prepareRequest sends app, device and version fields, plus the Facebook ID
 * when one is stored. On APICode.SUCCESS, processResponse takes the user ID, nickname, Facebook
 * ID, feature file name, level and XP figures and game info into GameCenterPrefences, and
 * timestamps into DataCenter. It handles the keys one at a time, so a failure part-way keeps
 * whatever was already written. Both timeouts are overridden to 60000.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;
import android.util.Log;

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
import org.apache.http.protocol.HTTP;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OnStartSession extends ConnectAPI{

	JSONArray array = null;
	Context mContext;

	public OnStartSession(Context context)
	{
		mContext = context;		
		setAPIName("OnStartSession");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {

		JSONObject json = new JSONObject();
		// If a getter throws, that field and every field after it are dropped; the exception is
		// printed and the request is still built.
		try {	  
			json.put("app-id", DoodleMobile.getApplicationID(mContext));				
			json.put("mac-address",DoodleMobileSettings.getInstance(mContext).getMacAddress());								
			json.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());				
			json.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());																		
			if (GameCenterPrefences.getFacebookID() != null)
			{
				json.put("facebook-id", GameCenterPrefences.getFacebookID());
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

		nameValuePairs.add(new BasicNameValuePair("api",Des.getEncString("onstartsession")));				
		nameValuePairs.add(new BasicNameValuePair("param",Des.getEncString(json.toString())));
		nameValuePairs.add(new BasicNameValuePair("cipher", "ciphered"));				
		Debug.warn("OnStartSession param: " + json.toString());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8 ));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) {

		try
		{
			if(response.getCode() == APICode.SUCCESS)
			{		
				JSONObject jsonObject = response.getData();
				try {
					// user-id and user-nickname are read without containsKey. An absent key yields
					// null, which the setters below ignore, keeping the stored values.
					setUserID((String)jsonObject.get("user-id"));
					setNickName((String)jsonObject.get("user-nickname"));
					if( jsonObject.containsKey("user-headicon-timestamp") )
					{
						DataCenter.setHeadIconTimeStamp((Long)jsonObject.get("user-headicon-timestamp"));

					}
					// Unlike the optional keys around it, an absent facebook-id clears the stored
					// ID. After a successful reply, the local ID therefore always matches it:
					// saved when present, null when absent.
					if( jsonObject.containsKey("facebook-id") )
					{
						GameCenterPrefences.setFacebookID((String)jsonObject.get("facebook-id"));			
					}
					else
						GameCenterPrefences.setFacebookID(null);
					
					// feature-timestamp and all-timestamp are cast unguarded. json-simple parses
					// whole numbers as Long and decimals as Double, so a non-Long value throws
					// into the catch below. The method then returns false, and every key after it,
					// including level and game info, goes unstored.
					DataCenter.setFeatureGameTimeStamp((Long)jsonObject.get("feature-timestamp"));
					
					if( jsonObject.containsKey("feature-filename") )
					{
						setFeatureFileName((String)jsonObject.get("feature-filename"));	
						Log.d("OnStartSession---------------","------------+"+jsonObject.get("feature-filename"));
					}
					DataCenter.setAllGameTimeStamp((Long)jsonObject.get("all-timestamp"));
					
					//query user level
					if( jsonObject.containsKey("query-user-level") )
					{
						GameCenterPrefences.setLevel((Long)jsonObject.get("query-user-level"));	
					}
					if( jsonObject.containsKey("query-user-xp") )
					{
						GameCenterPrefences.setXP((Long)jsonObject.get("query-user-xp"));	
					}
					if( jsonObject.containsKey("query-user-nextxp") )
					{
						GameCenterPrefences.setNextXP((Long)jsonObject.get("query-user-nextxp"));	
					}
					if( jsonObject.containsKey("query-user-totalxp") )
					{
						GameCenterPrefences.setTotalXP((Long)jsonObject.get("query-user-totalxp"));	
					}
					
					// game info
					if (jsonObject.containsKey("game-name")) {
						GameCenterPrefences.setGameName((String)jsonObject.get("game-name"));
					}
					if (jsonObject.containsKey("company-name")) {
						GameCenterPrefences.setCompanyName((String)jsonObject.get("company-name"));
					}
					if (jsonObject.containsKey("imageuri")) {
						GameCenterPrefences.setImageuri((String)jsonObject.get("imageuri"));
					}
					if (jsonObject.containsKey("marketuri")) {
						GameCenterPrefences.setMarketuri((String)jsonObject.get("marketuri"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}
			else
			{
				errorCode = APICode.ERROR;
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}	

	public void setUserID(String userID)
	{
		// A null ID leaves both the stored ID and the first-open flag alone. Any non-null ID is
		// written even if unchanged, and the first-open flag is set to false.
		if( userID != null)
		{
			GameCenterPrefences.setUserID(userID);
			GameCenterPrefences.setIsFirstOpen(false);
		}
	}


	public void setNickName(String nickName)
	{
		if( nickName != null )
			GameCenterPrefences.setNickname(nickName);
	}

	public void setFeatureFileName(String fileName)
	{
		if( fileName != null )
			GameCenterPrefences.setFeatureFileName(fileName);
	}

	/**
	 * Replaces ConnectAPI's connection timeout with 60000; getTimeoutSocket below returns the same
	 * value.
	 */
	@Override
	public int getTimeOutConnection()
	{
		return 60000;
	}

	@Override
	public int getTimeoutSocket()
	{
		return 60000;
	}


}
