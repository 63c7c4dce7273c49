// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (outside code, not to be had here):
// a request is handed, on its own thread, to the listener: as the answer (a JSON object of the
// path, the method and the parameters) when the session is valid, else as a failure.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

import org.json.simple.JSONObject;

public class AsyncFacebookRunner
{
	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook)
	{
		mFacebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread() {
			@Override
			public void run()
			{
				if (!mFacebook.isSessionValid())
				{
					listener.onIOException(new IOException("no valid session"), state);
					return;
				}
				JSONObject answer = new JSONObject();
				answer.put("path", graphPath);
				answer.put("method", httpMethod);
				for (String key : params.keySet())
				{
					Object value = params.get(key);
					answer.put(key, value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
				}
				listener.onComplete(answer.toString(), state);
			}
		}.start();
	}

	public static interface RequestListener
	{
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);
	}
}
