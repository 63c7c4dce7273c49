/*
 * Sends a friends payload for the stored user to the game-center server and applies what comes
 * back. prepareRequest puts the user ID, app, device and version fields, the Facebook ID when
 * stored, and the friends string into a JSON object. It passes both the API name and that JSON
 * through Des.getEncString and sets the result as a UTF-8 form body on the inherited httppost. On
 * APICode.SUCCESS, processResponse copies the returned Facebook ID, nickname and two game
 * timestamps into GameCenterPrefences and DataCenter, each only when its key is present.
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
import org.apache.http.protocol.HTTP;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ImportFacebookFriends extends ConnectAPI {

	JSONArray array = null;
	Context mContext;
	private String friends;
	private int friendType;

	public ImportFacebookFriends(Context context, String friends, int friendType)
	{
		mContext = context;
		this.friends = friends;
		this.friendType = friendType;
		setAPIName("ImportFacebookFriends");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {

		JSONObject json = new JSONObject();
		// An exception from any getter below is printed and swallowed, so the request still goes
		// out carrying only the keys put before the failure.
		try {

			json.put("user-id",GameCenterPrefences.getUserID());	
			json.put("app-id", DoodleMobile.getApplicationID(mContext));				
			json.put("mac-address",DoodleMobileSettings.getInstance(mContext).getMacAddress());								
			json.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());				
			json.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());																		
			// facebook-id is sent only once one is stored; otherwise the key is left out rather
			// than sent as null.
			if (GameCenterPrefences.getFacebookID() != null)
			{
				json.put("facebook-id", GameCenterPrefences.getFacebookID());
			}

			// friends goes in as a single string value, so json.toString() escapes it inside the
			// outer object instead of nesting it as JSON.
			json.put("data", friends);
		} catch (Exception e) {		
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

		nameValuePairs.add(new BasicNameValuePair("api",Des.getEncString("importfacebookfriends")));				
		nameValuePairs.add(new BasicNameValuePair("param",Des.getEncString(json.toString())));
		nameValuePairs.add(new BasicNameValuePair("cipher", "ciphered"));				
		Debug.warn("ImportFriends param: " + json.toString());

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
					// Every key here is optional. A present value of the wrong type, such as a
					// Double where Long is cast, throws, is caught below and yields false, while
					// keys handled before it stay stored.
					if( jsonObject.containsKey("facebook-id") )
					{
						GameCenterPrefences.setFacebookID((String)jsonObject.get("facebook-id"));		
					}

					if( jsonObject.containsKey("user-nickname") )
					{
						setNickName((String)jsonObject.get("user-nickname"));
					}


					if( jsonObject.containsKey("feature-timestamp") )
					{
						DataCenter.setFeatureGameTimeStamp((Long)jsonObject.get("feature-timestamp"));
					}

					if( jsonObject.containsKey("all-timestamp") )
					{
						DataCenter.setAllGameTimeStamp((Long)jsonObject.get("all-timestamp"));		
					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}
			else
			{
				// Whatever code the server sent, only the generic APICode.ERROR is kept on the
				// inherited errorCode.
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

	public void setNickName(String nickName)
	{
		// A null nickname leaves the stored one unchanged.
		if( nickName != null )
			GameCenterPrefences.setNickname(nickName);
	}
}
