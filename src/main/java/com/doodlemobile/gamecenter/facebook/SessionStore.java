package com.doodlemobile.gamecenter.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

// the player's Facebook session, kept in SharedPreferences by the sign-in screen
public class SessionStore
{
	public static final String PREFS_NAME = "gamecenter_facebook_session";
	public static final String TOKEN = "access-token";

	public static boolean restore(Facebook session, Context context)
	{
		session.setAccessToken(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(TOKEN, null));
		return session.isSessionValid();
	}
}
