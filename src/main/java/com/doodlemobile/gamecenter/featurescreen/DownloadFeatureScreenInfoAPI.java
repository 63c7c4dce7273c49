/*
 * Builds and handles one request to the feature-screen server. prepareRequest posts an encrypted
 * API name, a list of related installed packages and a protocol version as a UTF-8 form.
 * processResponse parses the first entry of the returned JSON array into a FeatureScreenGame and
 * saves it in preferences. The orientation given to the constructor decides whether the image URI
 * gets its landscape variant. The ConnectAPI base supplies httppost, URL_PRE and errorCode, and
 * getUrl names the endpoint.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.Des;
import com.doodlemobile.gamecenter.api.Response;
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
import org.json.simple.JSONValue;

public class DownloadFeatureScreenInfoAPI extends ConnectAPI {
	
	/**
	 * Sent as the "ve" form parameter, e.g. "ve=4".
	 */
	static final int versionCode = 4;
	
	Context mContext = null;
	/**
	 * Stored as 1 or 0; processResponse only checks for 1.
	 */
	int isLandscape = 0;
	JSONArray array = null;
	public DownloadFeatureScreenInfoAPI(Context context,boolean isLandscape)
	{
		mContext = context;
		this.isLandscape = isLandscape==true?1:0;
		setAPIName("DownloadScreenImageAPI");
	}
	
	@Override
	public HttpPost prepareRequest() 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("api", Des.getEncString("DownloadScreenImageAPI")));
		
		String packages = null;
		String packageName = mContext.getPackageName();
		// If the lookup throws or the app declares no shared user id, a fixed default id is used,
		// so the loop below always has an id to match against.
		String sharedUId = null;
		try {
			sharedUId = mContext.getPackageManager().getPackageInfo(packageName, 0).sharedUserId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(sharedUId == null)
			sharedUId = "com.doodlemobile";
		
		try {
			// A package is added when it shares that user id or is in the fixed list of
			// isInstalledTheseGames; names are joined with a trailing "=", e.g. two matches give
			// "a.b=c.d=".
			List <PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);
			for (PackageInfo i : list)
			{
				if(sharedUId != null && i != null && i.sharedUserId != null && i.sharedUserId.equalsIgnoreCase(sharedUId))
				{
					if(packages == null)
						packages = "";
					packages += i.packageName;
					packages += "=";
				}
				
				else if(i != null && i.packageName != null && isInstalledTheseGames(i.packageName)) {
					if(packages == null)
						packages = "";
					packages += i.packageName;
					packages += "=";
				}
			}
			// "pi" is left out when no package matched or when listing the packages threw.
			if(packages != null)
				params.add(new BasicNameValuePair("pi",packages));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		params.add(new BasicNameValuePair("ve",versionCode+""));
		Debug.warn("DownloadScreenImageAPI");
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}
	/**
	 * Exact, case-sensitive match against a fixed set of package names; any other name gives
	 * false.
	 */
	private static boolean isInstalledTheseGames(String packageName) {
		if(packageName.equals("com.jalrarel") || packageName.equals("x.JewelsDeluxe") || packageName.equals("com.threed.bowling")
		  || packageName.equals("com.wordsmobile.RollerBall") || packageName.equals("com.a1.game.vszombies") || packageName.equals("com.sniper.activity")
		  || packageName.equals("com.shootbubble.bubbledexlue") || packageName.equals("com.forthblue.pool") || packageName.equals("com.candydroid.breakblock")
		  || packageName.equals("com.junerking.ninjia"))
			return true;
		return false;
	}
	@Override
	public boolean processResponse(Response resp) 
	{
		// True only when a game was parsed and stored; on any parse failure setFeatureScreenGame
		// is not called and false is returned.
		boolean ret = false;
		Log.w("FeatureScreenLog", " msg recieved !");
		try {
			if(resp.getCode() == APICode.SUCCESS)
			{
				long response = resp.getCode();
				if(response == 0)
				{
					String msg = (String)resp.get("msg");
                    try {
						// The "msg" field holds JSON text itself; only the first array element is
						// used, and a missing or non-array value throws into the inner catch.
						JSONArray array = (JSONArray)JSONValue.parse(msg);
						JSONObject jobj = (JSONObject)array.get(0);
						String uri = (String)jobj.get("featureuri");
						// landscape devices use the "_l" variant of the image
						if(isLandscape == 1)
							uri = uri.replaceAll(".jpg", "_l.jpg");
						String marketuri = (String)jobj.get("marketuri");
						// The third argument is the uptime in milliseconds at parse time;
						// FeatureScreenGame's constructor does not keep it.
						FeatureScreenGame fsp = new FeatureScreenGame(marketuri,uri,SystemClock.uptimeMillis());
						FeatureScreenPrefercence.setFeatureScreenGame(mContext, fsp);
						ret = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else
			{
				// A non-success code only records APICode.ERROR in errorCode; ret stays false.
				errorCode = APICode.ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

	@Override
	public String getUrl()
	{
		return  URL_PRE + "feature_server_v3/featurescreen";
	}    

}
