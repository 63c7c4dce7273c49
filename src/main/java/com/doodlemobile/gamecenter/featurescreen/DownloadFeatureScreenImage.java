/*
 * Loads the feature-screen image into the static pic. It uses the stored copy when
 * FeatureScreenPrefercence says no download is needed; otherwise it fetches from mUrl and saves
 * the bytes for later runs. A URL and a context must be set before DownloadingOrJustDecoding is
 * called, and that call blocks on network I/O.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.InternalStorageUtils;

// the feature screen's image: downloaded when the saved feature game changed, else decoded from the saved copy
public class DownloadFeatureScreenImage
{
	public static Bitmap pic = null;
	static final String imageFile = "gamecenter_Featurescreen_image";

	private Context mContext = null;
	private String mUrl = null;

	public DownloadFeatureScreenImage(Context context)
	{
		mContext = context;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public void SetURL(String url)
	{
		mUrl = url;
	}

	public boolean isNetworkAvailable(Context context)
	{
		return FeatureGamesFactory.isNetworkAvailable(context);
	}

	public boolean DownloadingOrJustDecoding()
	{
		byte[] image = null;
		if (!FeatureScreenPrefercence.isNeedDownloadPic())
			image = InternalStorageUtils.getFile(imageFile, mContext);
		// Also reached when a stored copy was expected but is missing, so a lost file is fetched
		// again.
		if (image == null)
		{
			image = FetchManager.getImageFromNet(mUrl);
			if (image == null)
				return false;
			try
			{
				// A failed save is only logged: the fetched bytes are still decoded and used this
				// time.
				InternalStorageUtils.saveFile(imageFile, image, mContext);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		pic = BitmapFactory.decodeByteArray(image, 0, image.length);
		// False when the bytes do not decode as an image, even if the download itself succeeded.
		return pic != null;
	}
}
