package com.jalrarel;

import android.view.MotionEvent;

import com.doodlemobile.basket.GameHost;
import com.doodlemobile.gamecenter.TestServer;

import gamecenterserver.GameCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in its host here, Robolectric, with the stand-in game-center server: launched from its launcher
 * intent, it runs frames and prints what the screen holds, from the main menu through a run of play to the crash.
 * Run: mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		GameCenterServer server = TestServer.start();
		GameHost<MydemoActivity> game = new GameHost<MydemoActivity>(MydemoActivity.class);
		MydemoActivity activity = game.activity;

		show("Launched", game);
		game.run(4000);
		show("Main menu", game);
		game.tap(game.view(R.id.button_play));
		game.run(700);
		show("Plane and difficulty", game);
		game.tap(game.view(R.id.button_play_stage));
		game.run(4000);
		show("A run, before the first touch", game);

		// short touches on the right half keep the plane up
		for (int i = 0; i < 4; i++)
			tapRightHalf(game);
		show("Flying with short touches on the right half: the plane is at y " + activity.scene.a_sprite.getY()
				+ ", the desk has scrolled to x " + activity.sprite_item_desk1.getX(), game);
		for (int i = 0; i < 40 && !activity.bGameOver; i++)
			tapRightHalf(game);
		game.run(1500);
		show("Crashed: the plane lies at y " + activity.scene.a_sprite.getY(), game);
		game.finish();
		server.stop();
	}

	private static void tapRightHalf(GameHost<MydemoActivity> game) {
		game.touch(MotionEvent.ACTION_DOWN, 600, 240);
		game.run(100);
		game.touch(MotionEvent.ACTION_UP, 600, 240);
		game.run(250);
	}

	private static void show(String title, GameHost<MydemoActivity> game) {
		System.out.println("== " + title + "\n" + game.screen());
	}
}
