/*
 * Runs one API call. It checks connectivity, takes the POST that the API's prepareRequest builds,
 * and sends its entity with the API's timeouts. It then reads the whole reply and passes it to
 * processResponse. The result is an APICode: NETWORK_UNREACHABLE for no network or an I/O failure,
 * ERROR for a non-200 status or a rejected reply, and SUCCESS otherwise. The call blocks until the
 * reply has been read.
 */
package com.doodlemobile.gamecenter.net;

import android.content.Context;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.Response;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

// sends an API's request to the game-center server and hands the answer to the API;
// the request goes out through HttpURLConnection, as the platform's own org.apache.http classes
// would shadow parts of the HttpClient on the class path
public class Client
{
	public static int connect(Context context, ConnectAPI api)
	{
		if (!FeatureGamesFactory.isNetworkAvailable(context))
		{
			return APICode.NETWORK_UNREACHABLE;
		}
		HttpPost post = api.prepareRequest();
		byte[] body;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) post.getURI().toURL().openConnection();
			connection.setConnectTimeout(api.getTimeOutConnection());
			connection.setReadTimeout(api.getTimeoutSocket());
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			HttpEntity entity = post.getEntity();
			// The entity's own content type is copied so the server parses the body in the format
			// that prepareRequest encoded.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			// Closing the stream completes the request body before the response code is requested.
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Debug.warn("Client: HTTP " + connection.getResponseCode() + " from " + post.getURI());
				return APICode.ERROR;
			}
			body = FetchManager.read(connection.getInputStream());
		} catch (IOException e)
		{
			Debug.warn("Client: " + e + " at " + post.getURI());
			return APICode.NETWORK_UNREACHABLE;
		} finally
		{
			// Runs on every path, including the early ERROR return, so the connection is released
			// each time.
			if (connection != null)
				connection.disconnect();
		}
		// Reached only after a 200 reply has been read in full.
		return api.processResponse(new Response(body)) ? APICode.SUCCESS : APICode.ERROR;
	}
}
