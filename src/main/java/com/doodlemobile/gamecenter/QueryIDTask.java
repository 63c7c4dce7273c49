/*
 * Runs a start-session request on a background thread through Client.connect and reduces its
 * result to success, network unreachable, or a generic error. mTime holds the time of the last
 * connect start or successful finish. Before each connect, and again after a successful one, the
 * task logs how long has passed since that time.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.AsyncTask;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.OnStartSession;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.utils.Debug;

public class QueryIDTask extends AsyncTask<Context, String, Integer> {
	Long mTime = null;

	public QueryIDTask() {
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	protected Integer doInBackground(Context... contexts) {
		return queryID(contexts[0]);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Integer result) {
	}

	public Integer queryID(Context context) {

		OnStartSession onStartSessoin = new OnStartSession(context);

		{
			// On the first call mTime is null, so nothing is logged.
			if (mTime != null) {
				Debug.warn("on startSession network begin time: " + mTime
						+ "  duration: " + (System.currentTimeMillis() - mTime));

			}
		}

		mTime = System.currentTimeMillis();
		int returnCode = Client.connect(context, onStartSessoin);

		// Any non-success code other than NETWORK_UNREACHABLE collapses to ERROR; on failure mTime
		// keeps this attempt's start time.
		if (returnCode != APICode.SUCCESS) {
			if (APICode.NETWORK_UNREACHABLE == returnCode) {

				return APICode.NETWORK_UNREACHABLE;
			}

			return APICode.ERROR;

		}

		{

			if (mTime != null) {
				Debug.warn("on startSession network done time: " + mTime
						+ "  duration: " + (System.currentTimeMillis() - mTime));
			}
		}

		mTime = System.currentTimeMillis();

		return APICode.SUCCESS;

	}

}
