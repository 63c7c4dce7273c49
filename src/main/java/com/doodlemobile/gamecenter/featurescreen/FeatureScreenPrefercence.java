/*
 * Stores the current featured game as a serialized object in an app-private file, and keeps one
 * static flag saying whether its picture must be downloaded. setFeatureScreenGame compares the
 * incoming game with the saved one by image and market URI. It overwrites the file and raises the
 * flag only on a change. Each call resets the flag, so read isNeedDownloadPic afterwards.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FeatureScreenPrefercence {

	// use the current saved featuregame and download game comparing to decide
	// whether to download the picture from server
	private static boolean NeedToDownloadPic = false;
	/**
	 * Name of the file both methods read the serialized game from.
	 */
	public static final String settingFile = "gamecenter_Featurescreen_settings";

	public static boolean isNeedDownloadPic() {
		return NeedToDownloadPic;
	}

	public static void setNeedDownloadPic(boolean needDownloadPic) {
		NeedToDownloadPic = needDownloadPic;
	}

	public static void setFeatureScreenGame(Context context, FeatureScreenGame game) {
		// use to check if we should download picture
		FeatureScreenGame sg = null;

		// //////////////////////////////////////////////////////////////////////////////////
		// Read Save File
		ObjectInputStream in = null;
		FileInputStream fileIn = null;

		// A missing file or a failed read leaves sg null, which then counts as a change.
		try {
			fileIn = context.openFileInput(settingFile);
			in = new ObjectInputStream(fileIn);
			sg = (FeatureScreenGame) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			sg = null;
		} finally {
			try {
				if (in != null)
					in.close();
				fileIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Any null or differing URI counts as a change; the same image with a new market URI still
		// triggers a save.
		if (sg == null
				|| game == null
				|| sg.imageuri == null
				|| !sg.imageuri.equals(game.imageuri)
				|| sg.mMarketUri == null
				|| !sg.mMarketUri.equals(game.mMarketUri)) {
			// A game without both URIs non-empty is never saved, and the old file is left as it
			// is.
			if (game == null || game.imageuri == null
					|| game.mMarketUri == null||game.imageuri.length()==0||game.mMarketUri.length()==0) {
				NeedToDownloadPic = false;
				return;
			}

			// //////////////////////////////////////////////////////////////////////////////////
			// Write to Save File
			FileOutputStream fileOut = null;
			ObjectOutputStream out = null;
			try {

				// MODE_PRIVATE replaces the previous file, so only the latest game is kept.
				fileOut = context.openFileOutput(settingFile,
						Context.MODE_PRIVATE);
				out = new ObjectOutputStream(fileOut);
				out.writeObject(game);
				out.flush();
				// Raised only after a successful write; a write error clears the flag instead.
				NeedToDownloadPic = true;

			} catch (Exception e) {
				NeedToDownloadPic = false;
				e.printStackTrace();
			} finally {
				try {
					out.close();
					fileOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			NeedToDownloadPic = false;
		}
	}

	public static FeatureScreenGame getFeatureScreenGame(Context context) {
		// the saved feature game, or null if it cannot be read
		FeatureScreenGame sg = null;

		// //////////////////////////////////////////////////////////////////////////////////
		// Read Save File
		ObjectInputStream in = null;
		FileInputStream fileIn = null;

		// Returns null when the file is absent or cannot be deserialized.
		try {
			fileIn = context.openFileInput(settingFile);
			in = new ObjectInputStream(fileIn);
			sg = (FeatureScreenGame) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			sg = null;
		} finally {
			try {
				if (in != null)
					in.close();
				fileIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sg;
	}
}
