package com.doodlemobile.gamecenter.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

import java.io.IOException;

// a request listener that only logs failures; subclasses handle the answer
public abstract class BaseRequestListener implements RequestListener
{
	@Override
	public void onIOException(IOException e, Object state)
	{
		Log.e("Facebook", "request failed: " + e.getMessage());
	}
}
