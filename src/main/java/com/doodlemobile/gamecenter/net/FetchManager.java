/*
 * Downloads a URL's bytes with a plain GET, using a 20-second connect timeout and a 30-second read
 * timeout. It logs and returns null on a non-200 status or any I/O error. read drains a stream
 * into memory and is shared with Client, which reads POST replies the same way.
 */
package com.doodlemobile.gamecenter.net;

import com.doodlemobile.gamecenter.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FetchManager
{
	// the bytes found at url, or null when they cannot be had
	public static byte[] getImageFromNet(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Debug.warn("FetchManager: HTTP " + connection.getResponseCode() + " from " + url);
				return null;
			}
			return read(connection.getInputStream());
		} catch (IOException e)
		{
			Debug.warn("FetchManager: " + e + " at " + url);
			return null;
		} finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Copies at most 8192 bytes per read until read returns -1, then closes the stream; the whole
	 * body is held in memory.
	 */
	static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
