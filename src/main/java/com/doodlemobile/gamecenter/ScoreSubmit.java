/*
 * Submits a score to the game center server on a background thread and reports the outcome on the
 * UI thread. submit() stores the context and score, then starts a SubmitScoreTask, whose
 * doInBackground sends a SubmitScore request through Client.connect. On success the listener, if
 * set, is notified, and a wall post announcing the score is made when a stored Facebook session is
 * valid. On failure the listener receives the code, or a short toast is shown when no listener is
 * set.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.facebook.SessionStore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public class ScoreSubmit {

	// Facebook application ID
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private int mScore;
	private Context mContext;
	private boolean mIsShowDialog = true;
	/**
	 * Set to true when a task starts and back to false once its result has been handled.
	 */
	private boolean isSubmitScore;
	private SubmitScoreTask mSubmitScoreTask = null;

	private onSubmitScoreListener mSubmitScoreListener = null;

	public Facebook mFacebook = new Facebook(APP_ID);
	public AsyncFacebookRunner mAsyncRunner;

	/**
	 * Each call starts a new task and overwrites mContext and mScore, which the running task reads
	 * later.
	 */
	public void submit(Context context, int score) {
		mContext = context;
		mScore = score;
		submitScore();

	}

	private void submitScore() {
		isSubmitScore = true;

		mSubmitScoreTask = new SubmitScoreTask();
		mSubmitScoreTask.execute();
	}

	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {

		@Override
		public void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return submitScoreIntenal();
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(Integer result) {

			// This runs on the UI thread, which is why the toasts and the wall post setup happen
			// here rather than in doInBackground.
			if (result == APICode.SUCCESS) {

				if (mSubmitScoreListener != null) {
					mSubmitScoreListener.onSuccess();
				}

				mAsyncRunner = new AsyncFacebookRunner(mFacebook);

				// Loads any saved session into mFacebook; the post is made only if that session is
				// valid.
				SessionStore.restore(mFacebook, mContext.getApplicationContext());

				if (mFacebook.isSessionValid()) {
					PostMessageOnWall postmsg = new PostMessageOnWall(
							mAsyncRunner, mFacebook.getAccessToken(), GameCenterPrefences.getImageuri(), GameCenterPrefences.getGameName()
									+ " (Free Download From Android Market)",
							"I set a new score record: " + mScore
									+ "! Join with me!", GameCenterPrefences.getMarketuri());
					postmsg.post();					
				}

			} else if (result == APICode.NETWORK_UNREACHABLE) {
				if (mSubmitScoreListener != null) {
					mSubmitScoreListener
							.onFailed(APICode.NETWORK_UNREACHABLE);
				}

				else {
					Toast.makeText(mContext,
							"Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mSubmitScoreListener != null) {
					mSubmitScoreListener.onFailed(APICode.ERROR);
				}

				else {
					Toast.makeText(mContext,
							"Submit Score Failed.", Toast.LENGTH_SHORT).show();
				}
			}

			isSubmitScore = false;
		}

	}

	/**
	 * Maps the connect result to one of three codes: SUCCESS, NETWORK_UNREACHABLE, or ERROR for
	 * anything else.
	 */
	private int submitScoreIntenal() {
		SubmitScore api = new SubmitScore(mContext, mScore);
		int result = Client.connect(mContext, api);
		
		if(result != APICode.SUCCESS){
			if(APICode.NETWORK_UNREACHABLE == result){
				return APICode.NETWORK_UNREACHABLE;
			}
			
			return APICode.ERROR;
		}
		
		return APICode.SUCCESS;
	}

	public void setOnSubmitScoreListener(onSubmitScoreListener listener) {
		this.mSubmitScoreListener = listener;
	}

	/**
	 * Both callbacks are called on the UI thread from onPostExecute; onFailed receives either
	 * NETWORK_UNREACHABLE or ERROR.
	 */
	public interface onSubmitScoreListener {
		public void onSuccess();

		public void onFailed(int failedcode);
	}
}
