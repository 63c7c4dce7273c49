/*
 * Fetches the stored user's score from the server and keeps it in the public result field, for the
 * caller to read after processResponse returns true. prepareRequest sends device details, app and
 * user IDs, a daily flag of "1", and the Facebook ID when stored. processResponse also refreshes
 * the feature and all-game timestamps, the feature file name and the Facebook ID.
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

public class QueryScore extends ConnectAPI{

	/**
	 * Holds the reply's score string as received and stays null until a reply supplies one.
	 * Because it is assigned before the timestamp casts, it can hold a value even when
	 * processResponse returns false.
	 */
	public String result = null;

	JSONArray array = null;
	Context mContext;

	public QueryScore(Context context)
	{
		mContext = context;		
		setAPIName("QueryScore");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {
		
        // Logged through Log.w directly, separately from the Debug.warn of the full JSON further
        // down.
        Log.w("QueryScore","appid: "+DoodleMobile.getApplicationID(mContext));
        
		JSONObject json = new JSONObject();
		try {	  
			json.put("mac-address",DoodleMobileSettings.getInstance(mContext).getMacAddress());								
			json.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());				
			json.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());
			json.put("app-id", DoodleMobile.getApplicationID(mContext));	
			json.put("user-id", GameCenterPrefences.getUserID());	
			// daily is sent as the string "1", not as a number.
			json.put("daily", "1");
			if (GameCenterPrefences.getFacebookID() != null)
			{
				json.put("facebook-id", GameCenterPrefences.getFacebookID());
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

		nameValuePairs.add(new BasicNameValuePair("api",Des.getEncString("queryscore")));				
		nameValuePairs.add(new BasicNameValuePair("param",Des.getEncString(json.toString())));
		nameValuePairs.add(new BasicNameValuePair("cipher", "ciphered"));				
		Debug.warn("QueryDoodleID param: " + json.toString());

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
					// score must be a JSON string. A numeric score makes this cast throw, so
					// result keeps its previous value and the method returns false.
					result = (String)jsonObject.get("score");
					DataCenter.setFeatureGameTimeStamp((Long)jsonObject.get("feature-timestamp"));
					if( jsonObject.containsKey("feature-filename") )
						setFeatureFileName((String)jsonObject.get("feature-filename"));
					// Here an absent facebook-id leaves the stored ID as it is rather than
					// clearing it.
					if( jsonObject.containsKey("facebook-id") )
					{
						GameCenterPrefences.setFacebookID((String)jsonObject.get("facebook-id"));			
					}
					DataCenter.setAllGameTimeStamp((Long)jsonObject.get("all-timestamp"));
				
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
	

	public void setFeatureFileName(String fileName)
	{
		if( fileName != null )
			GameCenterPrefences.setFeatureFileName(fileName);
	}
}
