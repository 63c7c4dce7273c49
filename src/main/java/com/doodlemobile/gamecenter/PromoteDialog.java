/*
 * Shows a promotional dialog for the featured game held by a FeatureView. Its OK button opens that
 * game's intent and logs a click. Its cancel button just closes the dialog. onCreate inflates the
 * layout and wires both buttons, resolving every resource id by name through the host package's R
 * class. show() lets the dialog appear and then closes it again if there is no network, the game
 * list is empty, the view has no game, or the preference check says it was already shown;
 * otherwise it records the current time. onWindowFocusChanged repeats the first three checks while
 * the dialog is visible.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.flurry.android.FlurryAgent;

public class PromoteDialog extends Dialog {

	/**
	 * The click handler uses this constructor context, not getContext(), both to start the
	 * activity and to show the toast.
	 */
	Context mContext = null;
	FeatureView mFeatureView = null;

	public PromoteDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceFileManager.getResourceId(
				DoodleMobileSettings.getInstance(getContext()).mPackageName,
				"layout", "dm_promote_dialog"));

		// The id is resolved by name, so the layout must contain a view with id featureview of
		// type FeatureView, or this cast fails.
		mFeatureView = (FeatureView) findViewById(ResourceFileManager
				.getResourceId(
						DoodleMobileSettings.getInstance(getContext()).mPackageName,
						"id", "featureview"));

		if (FeatureGamesFactory.isNetworkAvailable(mContext)) {
		}

		findViewById(
				ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getContext()).mPackageName,
						"id", "dm_dialog_ok")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = mFeatureView.getIntent();
						DoodleMobileAnaylise.logEvent(16, mFeatureView
								.getFeatureGame().mGameName, "Clicks",
								mFeatureView.mLocation, false);

						FlurryAgent.onEvent(mFeatureView.getFeatureGame().mGameName + " clicks " + mFeatureView.mLocation);

						// If starting the activity throws, for example because nothing can handle
						// the intent, a centered long toast is shown instead; the dialog is
						// dismissed in both cases.
						try {
							mContext.startActivity(i);
						} catch (Exception e) {
							Toast toast = Toast.makeText(mContext,
									"Market Not Work", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						dismiss();
					}
				});

		findViewById(
				ResourceFileManager.getResourceId(
						DoodleMobileSettings.getInstance(getContext()).mPackageName,
						"id", "dm_dialog_cancel")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	@Override
	public void show() {
		// super.show() runs first so that onCreate has set mFeatureView before the checks below
		// read it; each failing check then dismisses the dialog that just appeared.
		super.show();

		Log.w("feature dialog",
				" size = " + FeatureGamesFactory.getmGameList().size());

		long time = System.currentTimeMillis();

		if (FeatureGamesFactory.isNetworkAvailable(getContext()) == false) {
			Log.w("FeatureDialog", "No Suitble Game1 !");
			dismiss();
			return;
		}

		if (FeatureGamesFactory.getmGameList().size() == 0) {
			Log.w("FeatureDialog", "No Suitble Game2 !");
			dismiss();
			return;
		}

		if (mFeatureView.getFeatureGame() == null) {
			Log.w("FeatureDialog", "No Suitble Game3 !");
			dismiss();
			return;
		}

		if (GameCenterPrefences.shouldPopPromoteDialog(time, false) == false) {
			Log.w("FeatureDialog", "FeatureDialog has already shown today ! ");
			dismiss();
			return;
		}
		// This line is reached only after all four checks pass, so the stored time marks a display
		// that passed every check.
		GameCenterPrefences.setLastPromoteDialog(time);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isShowing()) {
			if (FeatureGamesFactory.isNetworkAvailable(getContext()) == false) {
				dismiss();
				return;
			}

			if (FeatureGamesFactory.getmGameList().size() == 0) {
				dismiss();
				return;
			}

			if (mFeatureView.getFeatureGame() == null) {
				dismiss();
				return;
			}

		}

	}

}
