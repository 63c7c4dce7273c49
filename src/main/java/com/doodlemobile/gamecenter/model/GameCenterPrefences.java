/*
 * Stores the player's game-center profile and the chosen featured game as key-value pairs in one
 * private SharedPreferences file. The constructor must run before any static accessor, because
 * they all use the static mPrefs it sets. Setters that take an object remove the key when given
 * null, so the matching getter returns its default. Each write is committed synchronously.
 * shouldPopPromoteDialog and setLastPromoteDialog together limit the promote dialog to once per
 * calendar day.
 */
package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

// the player's stored game-center profile, kept in SharedPreferences so that it survives a restart
public class GameCenterPrefences
{
	public static final String PREFS_NAME = "gamecenter_prefences";

	/**
	 * Shared by every static method; it stays null, and the methods throw NullPointerException,
	 * until an instance has been constructed.
	 */
	private static SharedPreferences mPrefs = null;

	public GameCenterPrefences(Context context)
	{
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value)
	{
		// Removing the key instead of storing null lets a getter report absence through its
		// default value.
		if (value == null)
			mPrefs.edit().remove(key).commit();
		else
			mPrefs.edit().putString(key, value).commit();
	}

	private static void putLong(String key, Long value)
	{
		if (value == null)
			mPrefs.edit().remove(key).commit();
		else
			mPrefs.edit().putLong(key, value).commit();
	}

	public static String getUserID()
	{
		return mPrefs.getString("user-id", null);
	}

	public static void setUserID(String userID)
	{
		putString("user-id", userID);
	}

	public static boolean getIsFirstOpen()
	{
		// Defaults to true, so a fresh install counts as a first open until setIsFirstOpen(false)
		// has been stored.
		return mPrefs.getBoolean("first-open", true);
	}

	public static void setIsFirstOpen(boolean isFirstOpen)
	{
		mPrefs.edit().putBoolean("first-open", isFirstOpen).commit();
	}

	public static String getFacebookID()
	{
		return mPrefs.getString("facebook-id", null);
	}

	public static void setFacebookID(String facebookID)
	{
		putString("facebook-id", facebookID);
	}

	public static String getNickname()
	{
		return mPrefs.getString("nickname", null);
	}

	public static void setNickname(String nickname)
	{
		putString("nickname", nickname);
	}

	public static void setFeatureFileName(String fileName)
	{
		putString("feature-filename", fileName);
	}

	public static void setLevel(Long level)
	{
		putLong("level", level);
	}

	public static void setXP(Long xp)
	{
		putLong("xp", xp);
	}

	public static void setNextXP(Long nextXP)
	{
		putLong("next-xp", nextXP);
	}

	public static void setTotalXP(Long totalXP)
	{
		putLong("total-xp", totalXP);
	}

	public static String getGameName()
	{
		return mPrefs.getString("game-name", null);
	}

	public static void setGameName(String gameName)
	{
		putString("game-name", gameName);
	}

	public static void setCompanyName(String companyName)
	{
		putString("company-name", companyName);
	}

	public static String getImageuri()
	{
		return mPrefs.getString("imageuri", null);
	}

	public static void setImageuri(String imageuri)
	{
		putString("imageuri", imageuri);
	}

	public static String getMarketuri()
	{
		return mPrefs.getString("marketuri", null);
	}

	public static void setMarketuri(String marketuri)
	{
		putString("marketuri", marketuri);
	}

	public static Long getMeThisScore()
	{
		// Returns null rather than 0 when no score is stored, so a stored score of 0 stays
		// distinguishable from none.
		return mPrefs.contains("me-this-score") ? mPrefs.getLong("me-this-score", 0) : null;
	}

	public static void setMeThisScore(Long score)
	{
		putLong("me-this-score", score);
	}

	// true when the promote dialog has not been shown yet on the day of now (or always, when forced)
	public static boolean shouldPopPromoteDialog(long now, boolean force)
	{
		if (force)
			return true;
		Calendar last = Calendar.getInstance();
		// With nothing stored this is time 0, a day long past, so the first check for a current
		// time returns true.
		last.setTimeInMillis(mPrefs.getLong("last-promote-dialog", 0));
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Year and day of year are both compared because day numbers repeat each year: day 40 of
		// two different years still differs by year. Both dates are taken in the default time
		// zone, so each new local day allows the dialog again.
		return last.get(Calendar.YEAR) != today.get(Calendar.YEAR)
				|| last.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
	}

	public static void setLastPromoteDialog(long time)
	{
		mPrefs.edit().putLong("last-promote-dialog", time).commit();
	}
}
