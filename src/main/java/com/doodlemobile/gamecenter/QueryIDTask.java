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
			if (mTime != null) {
				Long time1 = mTime;
				Debug.warn("on startSession network begin time: " + time1
						+ "  duration: " + (System.currentTimeMillis() - time1));

			}
		}

		mTime = System.currentTimeMillis();
		int recode = Client.connect(context, onStartSessoin);

		if (recode != APICode.SUCCESS) {
			if (APICode.NETWORK_UNREACHABLE == recode) {

				return APICode.NETWORK_UNREACHABLE;
			}

			return APICode.ERROR;

		}

		{

			if (mTime != null) {
				Long time1 = mTime;
				Debug.warn("on startSession network done time: " + time1
						+ "  duration: " + (System.currentTimeMillis() - time1));
			}
		}

		mTime = System.currentTimeMillis();

		return APICode.SUCCESS;

	}

}
