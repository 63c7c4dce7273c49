package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.InternalStorageUtils;

// the server's time stamps of the player's head icon and of the game lists, and the feature images fetched
public class DataCenter
{
	private static Context mContext = null;
	private static SharedPreferences mPrefs = null;

	public DataCenter(Context context)
	{
		mContext = context.getApplicationContext();
		mPrefs = context.getSharedPreferences("gamecenter_datacenter", Context.MODE_PRIVATE);
	}

	private static void putLong(String key, Long value)
	{
		if (value == null)
			mPrefs.edit().remove(key).commit();
		else
			mPrefs.edit().putLong(key, value).commit();
	}

	public static void setHeadIconTimeStamp(Long time)
	{
		putLong("user-headicon-timestamp", time);
	}

	public static void setFeatureGameTimeStamp(Long time)
	{
		putLong("feature-timestamp", time);
	}

	public static void setAllGameTimeStamp(Long time)
	{
		putLong("all-timestamp", time);
	}

	// the image at url, from the internal storage once it has been fetched
	public static byte[] requestFeatrueImage(String url)
	{
		String name = "dm_feature_" + Integer.toHexString(url.hashCode());
		byte[] image = InternalStorageUtils.getFile(name, mContext);
		if (image == null)
		{
			image = FetchManager.getImageFromNet(url);
			if (image != null)
			{
				try
				{
					InternalStorageUtils.saveFile(name, image, mContext);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return image;
	}
}
