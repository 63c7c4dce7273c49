/*
 * Test screen that hooks the buttons of the gamecenter_main layout up to the library: three
 * buttons open GameCenterActivity with a "classname" extra naming the screen to show, one submits
 * a random score, and one sets up the feature screen. onStart begins the DoodleMobile session,
 * onStop ends the analytics calls, and onCreateDialog builds the promote dialog for its id.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.doodlemobile.gamecenter.ScoreSubmit.onSubmitScoreListener;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen.onCancelListener;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen.onStartShowListener;

import java.util.Random;

public class GameTestActivity extends Activity {
	/**
	 * The only id onCreateDialog handles itself; any other id goes to the superclass.
	 */
	public static final int DIALOG_PROMOTE_DIALOG = 100001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateButtons();
	}
	
	/**
	 * A message whose what is 1 makes the feature screen active after its delay; any other what
	 * value makes it inactive this time.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				FeatureScreen.setActiveFromDelay();
			else
				FeatureScreen.setInactiveThisTime();
		}
	};

	void inflateView() {
		setContentView(R.layout.main);
	}
	
	void inflateButtons() {
		// Must run before the findViewById calls below, because they look up ids in this layout.
		setContentView(R.layout.gamecenter_main);
		GoogleAnaylise.start(GameTestActivity.this);
		findViewById(R.id.profile).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GameCenterActivity gets the fully qualified class name of the target screen in
				// the "classname" extra; the leaderboard and friends buttons do the same.
				Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
				GameTestActivity.this.startActivity(intent);
			}
		});
		findViewById(R.id.leaderboard).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
				GameTestActivity.this.startActivity(intent);
			}
		});
		findViewById(R.id.friends).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameTestActivity.this, GameCenterActivity.class);
				intent.putExtra("classname", "com.doodlemobile.gamecenter.FriendsActivity");
				GameTestActivity.this.startActivity(intent);
			}
		});
		findViewById(R.id.submitscore).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScoreSubmit submit = new ScoreSubmit();
				// nextInt(100) gives a score from 0 to 99 inclusive, for example 42.
				int score = (new Random()).nextInt(100);
				submit.submit(GameTestActivity.this.getBaseContext(), score);
				// The listener is attached after submit is called; on success it shows a toast,
				// and onFailed does nothing with the code.
				submit.setOnSubmitScoreListener(new onSubmitScoreListener() {
					
					@Override
					public void onSuccess() {
						Toast.makeText(GameTestActivity.this.getBaseContext(), "on listener: Submit Score Success.", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailed(int failedCode) {
						
					}
				});
			}
		});
		findViewById(R.id.dialog).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes this activity and 10F to FeatureScreen, then registers listeners that
				// only log when the screen is cancelled or starts to show.
				FeatureScreen.SetOnFeatureScreen(GameTestActivity.this, 10F);
				FeatureScreen.setOnCancelListener(new onCancelListener() {
					
					@Override
					public void onCancel() {
						Log.w("devtest", "cancel !!!!");
					}
				});
				FeatureScreen.setOnStartShowListener(new onStartShowListener() {
					
					@Override
					public void onStartShow() {
						Log.w("devtest", "show !!!!");
					}
				});
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, paired with the analytics calls in onStop.
		DoodleMobile.onStartSession(this, "YOUR_APP_ID");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DoodleMobileAnaylise.onStop(this);
		GoogleAnaylise.stop();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_PROMOTE_DIALOG) {
			return new PromoteDialog(this, R.style.NobackDialog);
		}
		return super.onCreateDialog(id);
	}

}
