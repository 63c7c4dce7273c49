/*
 * Asks the server which friends of the current user play the same game. prepareRequest sends
 * device details, app id, user id and, when stored, the facebook-id, encrypted with
 * Des.getEncString into the form body of the inherited httppost. On success, processResponse keeps
 * the server's answer as a raw string in the public result field and also updates the feature and
 * all-game timestamps, the feature file name and the facebook-id.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetFriendsPlayedTheSameGame extends ConnectAPI 
{
	JSONArray array = null;
	Context mContext;
	/**
	 * Stays null until a successful response; it is then the server's "friends-play-the-same-game"
	 * value, or null if that key is missing.
	 */
	public String result = null;

	public GetFriendsPlayedTheSameGame(Context context)
	{
		mContext = context;
		setAPIName("QueryScore");
	}

	@Override
	public HttpPost prepareRequest()
	{
		// The app id is logged before the JSON is built.
		Log.w("GetFriendsPlayedTheSameGame", "appid: " + DoodleMobile.getApplicationID(mContext));
		JSONObject pureParam = new JSONObject();
		try 
		{
			pureParam.put("mac-address", DoodleMobileSettings.getInstance(mContext).getMacAddress());
			pureParam.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());
			pureParam.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());
			pureParam.put("app-id", DoodleMobile.getApplicationID(mContext));
			pureParam.put("user-id", GameCenterPrefences.getUserID());
			// facebook-id is included only when one is stored locally.
			if (GameCenterPrefences.getFacebookID() != null)
			{
				pureParam.put("facebook-id", GameCenterPrefences.getFacebookID());
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("api", Des.getEncString("friendsplaythesamegame")));
		params.add(new BasicNameValuePair("param", Des.getEncString(pureParam.toString())));
		// The "cipher" flag is sent in plain text alongside the two encrypted fields.
		params.add(new BasicNameValuePair("cipher" , "ciphered"));
		try 
		{
			httppost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) 
	{
		try
		{
			long responseCode = response.getCode();
			if (responseCode == APICode.SUCCESS)
			{
				JSONObject resultData = response.getData();
				try
				{
					// A non-String value here throws ClassCastException, which the catch below
					// turns into false with result unchanged.
					result = (String) resultData.get("friends-play-the-same-game");
					
					DataCenter.setFeatureGameTimeStamp((Long)resultData.get("feature-timestamp"));
					if (resultData.containsKey("feature-filename"))
					{
						setFeatureFileName((String) resultData.get("feature-filename"));
					}
					if (resultData.containsKey("facebook-id"))
					{
						GameCenterPrefences.setFacebookID((String)resultData.get("facebook-id"));
					}
					DataCenter.setAllGameTimeStamp((Long)resultData.get("all-timestamp"));
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
			else
			{
				// Any code other than 0 marks the call as an ERROR.
				errorCode = APICode.ERROR;
				return false;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Null-guarded so an absent file name never clears the stored one.
	 */
	public void setFeatureFileName(String fileName) 
	{
		if (fileName != null)
		{
			
			GameCenterPrefences.setFeatureFileName(fileName);
		}
	}
}
