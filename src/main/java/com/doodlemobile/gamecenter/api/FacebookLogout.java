/*
 * Tells the server that the user has logged out of Facebook and applies the account data it
 * returns. prepareRequest sends the user id with app and device details, unlike the other requests
 * here sending no facebook-id, encrypted through Des.getEncString into the inherited httppost's
 * form body. On success, processResponse overwrites the stored user id and nickname and updates
 * timestamps, feature file name and level and XP values when present. Both timeouts are raised to
 * 60000.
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

public class FacebookLogout extends ConnectAPI
{
	JSONArray array = null;
	Context mContext;

	public FacebookLogout(Context context)
	{
		mContext = context;
		setAPIName("FacebookLogout");
	}

	@Override
	public HttpPost prepareRequest()
	{

		JSONObject pureParam = new JSONObject();
		try 
		{
			// Only the stored user id identifies the account here; no facebook-id key is added.
			pureParam.put("user-id", GameCenterPrefences.getUserID());
			pureParam.put("app-id", DoodleMobile.getApplicationID(mContext));
			pureParam.put("mac-address", DoodleMobileSettings.
					getInstance(mContext).getMacAddress());
			pureParam.put("device", DoodleMobileSettings.
					getInstance(mContext).getDeviceInfo());
			pureParam.put("version", DoodleMobileSettings.getInstance(
					mContext).getVersionInfo());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("api", Des.getEncString("facebooklogout")));
		params.add(new BasicNameValuePair("param", Des.getEncString(pureParam.toString())));
		params.add(new BasicNameValuePair("cipher" , "ciphered"));
		Debug.warn("FacebookLogout param: " + pureParam.toString());
		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
		} catch (UnsupportedEncodingException e)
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

			// Any non-zero code records ERROR and returns false without touching stored data.
			if (responseCode == APICode.SUCCESS)
			{
				JSONObject resultData = response.getData();
				try
				{
					// The server may return a different user id; setUserID stores it and clears
					// the first-open flag when it is not null.
					setUserID((String) resultData.get("user-id"));
					setNickName((String) resultData.get("user-nickname"));
					if (resultData.containsKey("user-headicon-timestamp"))
					{
						DataCenter.setHeadIconTimeStamp((Long)resultData.get("user-headicon-timestamp"));
					}
					if (resultData.containsKey("facebook-id"))
					{
						GameCenterPrefences.setFacebookID((String)resultData.get("facebook-id"));
					}
					// feature-timestamp and all-timestamp are read without a containsKey check,
					// unlike the optional keys around them.
					DataCenter.setFeatureGameTimeStamp((Long)resultData.get("feature-timestamp"));
					if (resultData.containsKey("feature-filename"))
					{
						setFeatureFileName((String) resultData.get("feature-filename"));
					}
					DataCenter.setAllGameTimeStamp((Long)resultData.get("all-timestamp"));
					// Level and XP fields are each stored only when their key is present, so a
					// partial reply updates just those values.
					if (resultData.containsKey("query-user-level"))
					{
						GameCenterPrefences.setLevel((Long)resultData.get("query-user-level"));
					}
					if (resultData.containsKey("query-user-xp"))
					{
						GameCenterPrefences.setXP((Long)resultData.get("query-user-xp"));
					}
					if (resultData.containsKey("query-user-nextxp"))
					{
						GameCenterPrefences.setNextXP((Long)resultData.get("query-user-nextxp"));
					}
					if (resultData.containsKey("query-user-totalxp"))
					{
						GameCenterPrefences.setTotalXP((Long)resultData.get("query-user-totalxp"));
					}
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
	 * A null id is ignored; a non-null one also marks the app as no longer on its first open.
	 */
	public void setUserID(String userID)
	{
		if (userID != null)
		{
			GameCenterPrefences.setUserID(userID);
			GameCenterPrefences.setIsFirstOpen(false);
		}
	}

	public void setNickName(String nickName)
	{
		if (nickName != null)
		{
			GameCenterPrefences.setNickname(nickName);
		}
	}

	/**
	 * Null-guarded so an absent file name keeps the stored one.
	 */
	public void setFeatureFileName(String fileName) 
	{
		if (fileName != null)
		{
			GameCenterPrefences.setFeatureFileName(fileName);
		}
	}
	
	/**
	 * Returns 60000 for the connection timeout; getTimeoutSocket below returns the same value.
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
