/*
 * Keeps the featured games fetched from the server as JSON objects and offers two device checks:
 * whether a network is connected and whether a package is absent. getGameList starts at most one
 * background fetch at a time. The parsed objects replace the shared static list on the UI thread.
 * getmGameList returns whatever list is current, which is empty until the first fetch succeeds.
 */
package com.doodlemobile.gamecenter.featuregames;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.net.FetchManager;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

// the feature games the server offers: a JSON array at URL_PRE + "featuregames" of objects with
// "game-name", "company-name", "imageuri" and "marketuri" (market://details?id=<package>)
public class FeatureGamesFactory
{
	private static List<JSONObject> mGameList = new ArrayList<JSONObject>();
	private static boolean mFetching = false;

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static synchronized void getGameList(Context context)
	{
		// mFetching is set here and cleared only in onPostExecute, so calls made while a fetch
		// runs return without starting another.
		if (mFetching)
			return;
		mFetching = true;
		new AsyncTask<Void, Void, List<JSONObject>>() {
			@Override
			protected List<JSONObject> doInBackground(Void... params)
			{
				byte[] data = FetchManager.getImageFromNet(ConnectAPI.URL_PRE + "featuregames");
				List<JSONObject> list = new ArrayList<JSONObject>();
				try
				{
					// A null download, text that is not a JSON array, or an element that is not an
					// object raises an exception here, and the task then returns null.
					JSONArray array = (JSONArray) JSONValue.parse(new String(data, "UTF-8"));
					for (Object game : array)
						list.add((JSONObject) game);
				} catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<JSONObject> list)
			{
				// A failed fetch keeps the previous list instead of clearing it.
				if (list != null)
					mGameList = list;
				mFetching = false;
			}
		}.execute();
	}

	public static List<JSONObject> getmGameList()
	{
		return mGameList;
	}

	// true when the package is not installed on this device
	public static boolean isPackageUnInstall(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e)
		{
			return true;
		}
	}
}
