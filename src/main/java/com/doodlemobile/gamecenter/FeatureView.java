/*
 * Shows one advertised game, chosen from FeatureGamesFactory's list, in the image and text views
 * of the layout inflated into this frame. The choice is lazy: getFeatureGame calls reset while
 * nothing is chosen yet. Both a click and the view becoming visible go through getFeatureGame, so
 * the lookup is retried until the list yields a game. A click first logs an analytics event, then
 * starts a view intent on the game's market uri.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;

import org.json.simple.JSONObject;

// one game of the feature-game list that is not installed here: its image, name and company;
// a tap opens its market page. The view's tag names its place (mLocation) for the analytics.
public class FeatureView extends FrameLayout implements FeatureViewResetCallBack {

	public static class FeatureGame {
		public String mGameName;
		String mCompanyName;
		String mImageUri;
		String mMarketUri;
	}

	public String mLocation = null;
	FeatureGame mFeatureGame = null;
	ImageView mImage = null;
	TextView mGameName = null;
	TextView mCompanyName = null;

	public FeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is read after super, so a tag given in the layout attributes is already set. A view
		// without a tag logs the location as the string "null".
		mLocation = String.valueOf(getTag());
		String packageName = DoodleMobileSettings.getInstance(context).mPackageName;
		LayoutInflater.from(context).inflate(ResourceFileManager.getResourceId(packageName, "layout", "dm_featureview_layout"), this);
		mImage = (ImageView) findViewById(ResourceFileManager.getResourceId(packageName, "id", "feature_image"));
		mGameName = (TextView) findViewById(ResourceFileManager.getResourceId(packageName, "id", "feature_gamename"));
		mCompanyName = (TextView) findViewById(ResourceFileManager.getResourceId(packageName, "id", "feature_companyname"));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is opened until a game qualifies. This call may also pick one now.
				if (getFeatureGame() == null)
					return;
				DoodleMobileAnaylise.logEvent(16, mFeatureGame.mGameName, "Clicks", mLocation, false);
				try {
					// A failure such as no app handling the market uri is only printed, so the tap
					// does nothing.
					getContext().startActivity(getIntent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// the game shown, chosen once the list has one
	public FeatureGame getFeatureGame() {
		// While no game qualifies, every call walks the whole list again.
		if (mFeatureGame == null)
			reset();
		return mFeatureGame;
	}

	public Intent getIntent() {
		// The click handler calls this only after getFeatureGame has returned a game.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(getFeatureGame().mMarketUri));
	}

	// shows the first listed game that is not installed
	public void reset() {
		for (JSONObject game : FeatureGamesFactory.getmGameList()) {
			String market = (String) game.get("marketuri");
			if (market == null || !FeatureGamesFactory.isPackageUnInstall(getContext(), market.substring(market.indexOf('=') + 1)))
				continue;
			mFeatureGame = new FeatureGame();
			mFeatureGame.mGameName = (String) game.get("game-name");
			mFeatureGame.mCompanyName = (String) game.get("company-name");
			mFeatureGame.mImageUri = (String) game.get("imageuri");
			mFeatureGame.mMarketUri = market;
			mGameName.setText(mFeatureGame.mGameName);
			mCompanyName.setText(mFeatureGame.mCompanyName);
			if (mFeatureGame.mImageUri != null)
				new GetFeatureImageTask().execute(mFeatureGame.mImageUri, mImage);
			// Stops at the first qualifying game. If none qualifies, mFeatureGame stays null and
			// the text views keep their earlier text.
			return;
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The null check covers calls that arrive before the constructor has found the child
		// views.
		if (visibility == VISIBLE && mGameName != null)
			getFeatureGame();
	}
}
