// Stand-in for the Facebook Android SDK's Facebook class (outside code, not to be had here):
// a plain sign-in session, valid once an access token is set.
package com.facebook.android;

public class Facebook
{
	private String mAccessToken = null;

	public Facebook(String appId)
	{
	}

	public boolean isSessionValid()
	{
		return mAccessToken != null;
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String token)
	{
		mAccessToken = token;
	}
}
