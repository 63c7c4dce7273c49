/*
 * Asks the server for session data. prepareRequest posts device and app identity, and
 * processResponse stores the returned user, timestamp, level and promotion fields into
 * GameCenterPrefences and DataCenter. The request goes to the feature-view servlet with one-minute
 * connect and socket timeouts. It uses the inherited httppost, and a failed response sets the
 * inherited errorCode.
 */
package com.doodlemobile.gamecerter.featureview.api;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.Des;
import com.doodlemobile.gamecenter.api.Response;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class QueryTimeStamp extends ConnectAPI{

	Context mContext;
	JSONArray array = null;
	public QueryTimeStamp(Context c) {

		mContext = c;
		setAPIName("QueryTimeStamp");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {
		// A failure while filling the object is only printed, so the request is still sent with
		// whatever keys were added.
		JSONObject json = new JSONObject();

		try {
			json.put("app-id", DoodleMobile.getApplicationID(mContext));
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext).getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext).getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext).getVersionInfo());
			// facebook-id is sent only when one is stored.
			if (GameCenterPrefences.getFacebookID() != null) {
			    json.put("facebook-id", GameCenterPrefences.getFacebookID());
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
		
		List<BasicNameValuePair> req = new ArrayList<BasicNameValuePair>(4);
		// Both the API name and the JSON text are passed through Des.getEncString, and the literal
		// cipher field flags this to the server.
		req.add(new BasicNameValuePair("api", Des.getEncString("QueryTimeStamp")));
		req.add(new BasicNameValuePair("param", Des.getEncString(json.toString())));
		req.add(new BasicNameValuePair("cipher", "ciphered"));
		try{
			httppost.setEntity(new UrlEncodedFormEntity(req, "utf-8"));
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
		return httppost;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean processResponse(Response r) {
		boolean ret = true;
		
		try {
			if(r.getCode() == APICode.SUCCESS){
				JSONObject obj = r.getData();
				try {
                    // Fields are written one after another, so if a later cast or setter throws,
                    // the earlier ones stay saved while the method returns false.
                    setUserID((String)obj.get("user-id"));
                    setNickName((String)obj.get("user-nickname"));
                    if (obj.containsKey("user-headicon-timestamp")) {
                    	DataCenter.setHeadIconTimeStamp((Long) obj.get("user-headicon-timestamp"));
                    }
                    // A response without facebook-id clears the stored one, keeping the local
                    // value in step with the server.
                    if (obj.containsKey("facebook-id")) {
                        GameCenterPrefences.setFacebookID((String)obj.get("facebook-id"));
                    } else {
                        GameCenterPrefences.setFacebookID(null);
                    }
					// Unlike the optional keys, feature-timestamp and all-timestamp are read
					// without a containsKey check.
					DataCenter.setFeatureGameTimeStamp((Long)obj.get("feature-timestamp"));
					if(obj.containsKey("feature-filename")){
						setFeatureFileName((String)obj.get("feature-filename"));
						Log.d("OnStartSession---------------", "------------+" +obj.get("feature-filename"));
					}
					DataCenter.setAllGameTimeStamp((Long)obj.get("all-timestamp"));
					// The level, XP and promotion keys are each optional; a missing key leaves the
					// stored value unchanged.
					if (obj.containsKey("query-user-level")) {
						GameCenterPrefences.setLevel((Long) obj.get("query-user-level"));
					}
					if (obj.containsKey("query-user-xp")) {
						GameCenterPrefences.setXP((Long) obj.get("query-user-xp"));
					}
					if (obj.containsKey("query-user-nextxp")) {
						GameCenterPrefences.setNextXP((Long) obj.get("query-user-nextxp"));
					}
					if (obj.containsKey("query-user-totalxp")) {
						GameCenterPrefences.setTotalXP((Long) obj.get("query-user-totalxp"));
					}
					
					if (obj.containsKey("game-name")) {
						GameCenterPrefences.setGameName((String) obj.get("game-name"));
					}
					if (obj.containsKey("company-name")) {
						GameCenterPrefences.setCompanyName((String) obj.get("company-name"));
					}
					if (obj.containsKey("imageuri")) {
						GameCenterPrefences.setImageuri((String) obj.get("imageuri"));
					}
					if (obj.containsKey("marketuri")) {
						GameCenterPrefences.setMarketuri((String) obj.get("marketuri"));
					}
					
				} catch (Exception e) {
					ret = false;
					e.printStackTrace();
				}
				
			}else{
				// Any non-success code is reported as the generic ERROR.
				errorCode = APICode.ERROR;
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}

		
		
		return ret;
	}
	
	/**
	 * A non-null user id also clears the first-open flag, which DoodleHelper uses to choose the
	 * leaderboard over the profile screen.
	 */
	public void setUserID(String id){
		if(id != null){
			GameCenterPrefences.setUserID(id);
			GameCenterPrefences.setIsFirstOpen(false);
		}
	}
	
	public void setNickName(String name){
		if(name != null){
			GameCenterPrefences.setNickname(name);
		}
	}
	
	public void setFeatureFileName(String name){
		if(name != null){
			GameCenterPrefences.setFeatureFileName(name);
		}
	}
	
	@Override
	public int getTimeoutSocket(){
		return 60 * 1000;
	}
	
	@Override
	public int getTimeOutConnection(){
		return 60 * 1000;
	}

	@Override
	public String getUrl() {
		
		return URL_PRE + "dm/FeatureViewServlet";
	}
}
