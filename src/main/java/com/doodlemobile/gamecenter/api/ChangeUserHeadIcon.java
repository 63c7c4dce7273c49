/*
 * Uploads a new head icon image for the current user. prepareRequest builds a JSON object of app,
 * device and user identifiers plus the Base64-encoded image. It encrypts both the API name and
 * that JSON with Des.getEncString and sets them as a UTF-8 form body on the httppost inherited
 * from ConnectAPI. processResponse reads the reply and, on success, stores the new head-icon
 * timestamp, any returned facebook-id, and the feature and all-game timestamps.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Base64;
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

public class ChangeUserHeadIcon extends ConnectAPI
{
	JSONArray array = null;
	Context mContext;
	/**
	 * Raw image bytes as passed in; they are Base64-encoded only when prepareRequest runs.
	 */
	private byte[] headicon;

	public ChangeUserHeadIcon(Context context, byte[] headicon)
	{
		mContext = context;
		this.headicon = headicon;
		setAPIName("ChangeUserHeadIcon");
	}

	@Override
	public HttpPost prepareRequest()
	{

		JSONObject pureParam = new JSONObject();
		try
		{
			pureParam.put("app-id",
					DoodleMobile.getApplicationID(mContext));
			pureParam.put("mac-address", DoodleMobileSettings.
					getInstance(mContext).getMacAddress());
			pureParam.put("device", DoodleMobileSettings.
					getInstance(mContext).getDeviceInfo());
			pureParam.put("version", DoodleMobileSettings.getInstance(
					mContext).getVersionInfo());
			pureParam.put("user-id", 
					GameCenterPrefences.getUserID());
			Log.w("jsmith", "user-id = " + GameCenterPrefences.getUserID());
			// facebook-id is sent only when one is stored; otherwise the key is left out of the
			// JSON.
			if (GameCenterPrefences.getFacebookID() != null)
			{
				pureParam.put("facebook-id", 
						GameCenterPrefences.getFacebookID());
			}
			byte[] encode = Base64.encode(headicon);
			// The Base64 bytes become a String through the platform default charset.
			pureParam.put("user-headicon", new String(encode));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		// The form has three fields: the encrypted API name, the encrypted JSON, and a plain
		// "cipher" flag marking the other two as encrypted.
		params.add(new BasicNameValuePair("api", Des.getEncString("changeuserheadicon")));
		params.add(new BasicNameValuePair("param", Des.getEncString(pureParam.toString())));
		params.add(new BasicNameValuePair("cipher" , "ciphered"));
		Debug.warn("ChangeUserHeadicon param: " + pureParam.toString());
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

			// The int SUCCESS (0) is widened to long for this comparison; any other code sets
			// errorCode to ERROR and returns false.
			if (responseCode == APICode.SUCCESS)
			{
				JSONObject resultData = response.getData();
				try
				{
					// The head-icon timestamp and facebook-id are optional and stored only when
					// present, while feature-timestamp and all-timestamp are read unconditionally.
					if (resultData.containsKey("user-headicon-timestamp"))
					{
						DataCenter.setHeadIconTimeStamp((Long)resultData.get("user-headicon-timestamp"));
					}
					if (resultData.containsKey("facebook-id"))
					{
						GameCenterPrefences.setFacebookID((String)resultData.get("facebook-id"));
					}
					DataCenter.setFeatureGameTimeStamp((Long)resultData.get("feature-timestamp"));
					DataCenter.setAllGameTimeStamp((Long)resultData.get("all-timestamp"));
					return true;

				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			} else
			{
				errorCode = APICode.ERROR;
				return false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}
