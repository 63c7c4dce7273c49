/*
 * Hosts the game center screens in a frame that shows one Scene at a time. The profile and
 * user-info scenes are made in onCreate; the others are made on first request and then cached in
 * mScenes by their SCENE_ index, so switching tabs reuses the same view. Each switch empties the
 * frame, attaches the scene, then calls its setScene. Results from activities started for a
 * picture are passed on to the profile scene.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

// the game center: one Scene at a time under the tabs profile, leaderboard and friends;
// the "classname" extra names the first one
public class GameCenterActivity extends Activity {

	public static final int SCENE_INTRODUCTION = 0;
	public static final int SCENE_PROFILE = 1;
	public static final int SCENE_LEADERBOARD = 2;
	public static final int SCENE_FRIENDS = 3;
	public static final int SCENE_USERINFO = 4;

	ProfileView mProfile = null;
	UserInfoView mUserInfoView = null;
	/**
	 * There are five slots, one per SCENE_ constant. A slot stays null until its scene is first
	 * needed.
	 */
	Scene[] mScenes = new Scene[5];
	FrameLayout mContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resId("layout", "dm_gamecenter_activity"));
		mContent = (FrameLayout) findViewById(resId("id", "tabcontent"));
		// This is built even if never shown, because onActivityResult always forwards to it.
		mProfile = new ProfileView(this, null);
		mUserInfoView = new UserInfoView(this, null);
		mScenes[SCENE_PROFILE] = mProfile;
		mScenes[SCENE_USERINFO] = mUserInfoView;

		findViewById(resId("id", "profile")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resolved on each tap, so the tab shows the introduction for as long as the
				// first-open flag is set.
				setScene(profileScene());
			}
		});
		findViewById(resId("id", "leaderboard")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setScene(SCENE_LEADERBOARD);
			}
		});
		findViewById(resId("id", "friends")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setScene(SCENE_FRIENDS);
			}
		});

		String classname = getIntent().getStringExtra("classname");
		// The extra is compared as a plain string. A missing or unknown value falls through to the
		// profile or the introduction.
		if ("com.doodlemobile.gamecenter.LeaderBoardActivity".equals(classname))
			setScene(SCENE_LEADERBOARD);
		else if ("com.doodlemobile.gamecenter.FriendsActivity".equals(classname))
			setScene(SCENE_FRIENDS);
		else
			setScene(profileScene());
	}

	// the introduction at first open, the profile after
	int profileScene() {
		return GameCenterPrefences.getIsFirstOpen() ? SCENE_INTRODUCTION : SCENE_PROFILE;
	}

	public void setScene(int index) {
		// Only the introduction, leaderboard and friends slots are filled lazily. Profile and user
		// info already exist from onCreate.
		if (mScenes[index] == null) {
			if (index == SCENE_INTRODUCTION) {
				mScenes[index] = new IntroductionView(this, null);
				// The get-started text leads on to the profile. The introduction stays cached in
				// its slot.
				mScenes[index].findViewById(resId("id", "get_started_text")).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setScene(SCENE_PROFILE);
					}
				});
			} else if (index == SCENE_LEADERBOARD) {
				mScenes[index] = new LeaderBoardView(this, null);
			} else if (index == SCENE_FRIENDS) {
				mScenes[index] = new FriendsView(this, null);
			}
		}
		// Emptying the frame first is needed: a cached scene such as the profile is re-added on
		// every return to it, and a view may have only one parent.
		mContent.removeAllViews();
		mContent.addView(mScenes[index], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// setScene is called only after the scene is in the frame.
		mScenes[index].setScene();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the profile, which ignores request codes other than its two picture
		// requests.
		mProfile.onPictureResult(requestCode, resultCode, data);
	}

	int resId(String type, String name) {
		// Resource ids are looked up by name within the package given by DoodleMobileSettings.
		return ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(this).mPackageName, type, name);
	}
}
