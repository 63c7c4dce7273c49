/*
 * Drives the game from launch through its menus and runs. GameHost advances frames, taps UI views
 * by ID and sends touches and keys, while the tests check panel visibility, button actions, scores
 * and stored settings. Each test starts a local GameCenterServer and clears FeatureScreen's
 * request flag. Helpers chain common steps: launch waits out loading, startRun goes from the main
 * menu into a run, and crash lifts off and waits for game over. Settings are read straight from
 * the game's preference file to check what was saved.
 */
package com.jalrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.basket.GameHost;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.TestServer;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;

import gamecenterserver.GameCenterServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's jobs, each from MydemoActivity's launch, with frames driven through its renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class MydemoActivityTest {
	private GameCenterServer server;
	private GameHost<MydemoActivity> game;
	private MydemoActivity activity;
	/**
	 * The game's own preference file. Tests seed scores here before launch and read back what the
	 * game saved.
	 */
	private final SharedPreferences settings = RuntimeEnvironment.getApplication()
			.getSharedPreferences(MydemoActivity.PREFS_NAME, 0);

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// the feature screen asks the server once per process
		Field request = FeatureScreen.class.getDeclaredField("HAVEREQUEST");
		// The field is private and static, so reflection sets it to false with a null target,
		// which lets this test's launch ask the server again.
		request.setAccessible(true);
		request.set(null, false);
	}

	@After
	public void tearDown() {
		// game stays null when a test fails before launching, so there is nothing to finish.
		if (game != null)
			game.finish();
		server.stop();
	}

	/** Launches the game and waits out its loading screen. */
	private void launch() {
		game = new GameHost<MydemoActivity>(MydemoActivity.class);
		activity = game.activity;
		waitLoading();
	}

	/** Each switch between the menu and a run shows the loading screen for its minimum time; then a trailer plays. */
	private void waitLoading() {
		// Sixty steps of 100 ms cap the wait at 6 s. The extra 700 ms covers the trailer.
		for (int i = 0; i < 60 && HWResourceManager.isLoading(); i++)
			game.run(100);
		game.run(700);
	}

	private UIView view(int id) {
		return game.view(id);
	}

	/**
	 * Buttons show their state as an action ID, for example R.id.music_off or R.id.music_on, and
	 * the tests compare these.
	 */
	private int action(int id) {
		return ((Button) view(id)).getAction();
	}

	private String text(int id) {
		return GameHost.text((TextView) view(id));
	}

	private void tap(int id) {
		game.tap(view(id));
	}

	/** From the main menu: Play, then Start, and the run's loading. */
	private void startRun() {
		tap(R.id.button_play);
		// Running 700 ms between the taps lets the map panel settle before Start is tapped.
		game.run(700);
		tap(R.id.button_play_stage);
		waitLoading();
	}

	private void tapRightHalf() {
		// A single down and up at (600, 240) on the right half of the screen, which the run tests
		// use to get the plane moving.
		game.touch(MotionEvent.ACTION_DOWN, 600, 240);
		game.touch(MotionEvent.ACTION_UP, 600, 240);
	}

	private void crash() {
		tapRightHalf();
		// Waits at most 50 frames of 100 ms for game over, then 300 ms more so the crash menu has
		// time to appear.
		for (int i = 0; i < 50 && !activity.bGameOver; i++)
			game.run(100);
		game.run(300);
	}

	@Test
	public void theLoadingScreenLeadsToTheMainMenuAndItsOpeningTrailer() {
		game = new GameHost<MydemoActivity>(MydemoActivity.class);
		activity = game.activity;
		game.run(1000);
		// One second in, the loading screen is still all that is drawn; by 3.6 s loading has
		// ended.
		assertEquals("(the loading screen)\n", game.screen());
		game.run(2600);
		assertFalse(HWResourceManager.isLoading());
		assertTrue(view(R.id.mainmenu_panel).isVisible());
		// An rx of 0 puts the main menu panel at its resting place.
		assertEquals(0, view(R.id.mainmenu_panel).getLayoutParams().rx, 0);
		assertFalse(view(R.id.option_panel).isVisible());
		assertEquals(R.id.play_up, action(R.id.button_play));
	}

	@Test
	public void musicAndSoundTogglesAreKeptAcrossARestart() {
		launch();
		tap(R.id.button_option);
		game.run(700);
		assertTrue(view(R.id.option_panel).isVisible());
		// Both music_left and sound_right switch their toggle off.
		tap(R.id.music_left);
		tap(R.id.sound_right);
		assertEquals(R.id.music_off, action(R.id.button_music));
		assertEquals(R.id.sound_off, action(R.id.button_sound));
		assertFalse(MydemoActivity.soundmanager.isMusicOn());

		// Restarting in the same process means both toggles must come back from storage.
		game.finish();
		launch();
		assertEquals(R.id.music_off, action(R.id.button_music));
		assertEquals(R.id.sound_off, action(R.id.button_sound));
		tap(R.id.button_option);
		game.run(700);
		tap(R.id.music_right);
		assertEquals(R.id.music_on, action(R.id.button_music));
		assertTrue(MydemoActivity.soundmanager.isMusicOn());
	}

	@Test
	public void theTutorialTurnsItsPageAndGoesBack() {
		launch();
		tap(R.id.button_tutorial);
		game.run(700);
		assertTrue(view(R.id.tutorial_panel).isVisible());
		assertFalse(view(R.id.mainmenu_panel).isVisible());
		// Turning the page moves the panel's rx from 400 to -400.
		assertEquals(400, view(R.id.tutorial_panel).getLayoutParams().rx, 0);

		tap(R.id.tutorial_next);
		game.run(400);
		assertEquals(-400, view(R.id.tutorial_panel).getLayoutParams().rx, 0);

		tap(R.id.tutorial_finish);
		game.run(700);
		assertFalse(view(R.id.tutorial_panel).isVisible());
		assertTrue(view(R.id.mainmenu_panel).isVisible());
	}

	@Test
	public void lockedPlanesShowTheirNeededScoreAndDisablePlay() {
		// A total of 1000 unlocks only the white plane.
		settings.edit().putInt("totalscore", 1000).commit();
		launch();
		tap(R.id.button_play);
		game.run(700);
		assertEquals(R.id.white_unlocked, action(R.id.button_plane_choose));

		// Left taps cycle white, green, pink, blue and back to white; right taps go the other way,
		// so four of them return to white.
		tap(R.id.plane_choose_left);
		assertEquals(R.id.green_locked, action(R.id.button_plane_choose));
		assertEquals(R.id.text_lock_green, action(R.id.button_info));
		assertTrue(view(R.id.greenplane_needed_score).isVisible());
		// The figure is the score still needed. With a total of 1000 pink shows 14000, and in the
		// crash test pink unlocks once the total passes 15000.
		assertEquals("29000", text(R.id.greenplane_needed_score));
		tap(R.id.button_play_stage);
		// Start on a locked plane leaves the map panel up instead of starting a run.
		game.run(300);
		assertTrue(view(R.id.map_panel).isVisible());

		tap(R.id.plane_choose_left);
		assertEquals(R.id.pink_locked, action(R.id.button_plane_choose));
		assertEquals("14000", text(R.id.greenplane_needed_score));
		tap(R.id.plane_choose_left);
		assertEquals(R.id.blue_locked, action(R.id.button_plane_choose));
		assertEquals(R.id.text_lock_blue, action(R.id.button_info));
		// Blue hides the needed-score text, unlike green and pink.
		assertFalse(view(R.id.greenplane_needed_score).isVisible());
		tap(R.id.plane_choose_left);
		assertEquals(R.id.white_unlocked, action(R.id.button_plane_choose));
		assertEquals(R.id.text_white_ability, action(R.id.button_info));

		tap(R.id.plane_choose_right);
		assertEquals(R.id.blue_locked, action(R.id.button_plane_choose));
		tap(R.id.plane_choose_right);
		tap(R.id.plane_choose_right);
		tap(R.id.plane_choose_right);
		assertEquals(R.id.white_unlocked, action(R.id.button_plane_choose));
		tap(R.id.button_play_stage);
		game.run(300);
		// Start with the unlocked white plane switches the current UI to ui_game.
		assertSame(activity.ui_game, game.ui());
	}

	@Test
	public void theDifficultyCyclesBothWays() {
		launch();
		tap(R.id.button_play);
		game.run(700);
		assertEquals(R.id.easy, action(R.id.button_difficuty));
		// Right taps cycle easy, middle, hard and back to easy, and left taps reverse the order.
		tap(R.id.difficuty_right);
		assertEquals(R.id.middle, action(R.id.button_difficuty));
		tap(R.id.difficuty_right);
		assertEquals(R.id.hard, action(R.id.button_difficuty));
		tap(R.id.difficuty_right);
		assertEquals(R.id.easy, action(R.id.button_difficuty));
		tap(R.id.difficuty_left);
		assertEquals(R.id.hard, action(R.id.button_difficuty));
		tap(R.id.difficuty_left);
		assertEquals(R.id.middle, action(R.id.button_difficuty));
	}

	@Test
	public void aRunClimbsScrollsScoresEatsBubblesAndUsesTheAbility() {
		launch();
		startRun();
		// The plane starts the run at Y 0.
		assertEquals(0, activity.scene.a_sprite.getY(), 0);
		float desk = activity.sprite_item_desk1.getX();

		// Holding the right half makes the plane climb (Y turns negative) and the scenery scroll
		// left (the desk's X falls).
		game.touch(MotionEvent.ACTION_DOWN, 600, 240);
		game.run(150);
		assertTrue(activity.scene.a_sprite.getY() < 0);
		assertTrue(activity.sprite_item_desk1.getX() < desk);
		game.touch(MotionEvent.ACTION_UP, 600, 240);

		int[] bubbles = { R.id.gameui_bubble_one, R.id.gameui_bubble_two, R.id.gameui_bubble_three };
		// The bubble is placed on the plane before each frame. Each one eaten fills the next slot
		// with feed, and three make the plane counter read 1.
		for (int bubble : bubbles) {
			activity.sprite_item_bubble.setVisible(true);
			activity.sprite_item_bubble.setPosition(activity.scene.a_sprite.getX(), activity.scene.a_sprite.getY());
			game.run(100);
			assertEquals(R.id.feed, action(bubble));
		}
		assertEquals("1", text(R.id.gameui_plane_number));

		// A tap on the left half uses the white plane's ability: it turns small, the counter drops
		// to 0 and the run goes on.
		game.touch(MotionEvent.ACTION_DOWN, 100, 240);
		game.touch(MotionEvent.ACTION_UP, 100, 240);
		assertTrue(activity.bWhite_isSmall);
		assertEquals("0", text(R.id.gameui_plane_number));
		assertFalse(activity.bGameOver);
	}

	@Test
	public void theShownScoreIsTheScoreTimesTheDifficultysFactor() {
		launch();
		tap(R.id.button_play);
		game.run(700);
		// One right tap selects middle, and the shown score is twice scene.score, so middle's
		// factor is 2.
		tap(R.id.difficuty_right);
		tap(R.id.button_play_stage);
		waitLoading();
		tapRightHalf();
		game.run(400);
		// Back pauses the run, so the score stays the same between reading it and reading the
		// text.
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.scene.paused);
		assertTrue(activity.scene.score > 0);
		assertEquals(String.valueOf(activity.scene.score * 2), text(R.id.gameui_score));
	}

	@Test
	public void aCrashShowsTheCrashMenuAndKeepsTheBestScorePerDifficulty() {
		// The run below uses the default easy difficulty, so the easy best becomes this run's
		// score while middle's seeded 5000 is kept.
		settings.edit().putInt("score_middle", 5000).putInt("totalscore", 14995).commit();
		launch();
		startRun();
		crash();
		assertTrue(view(R.id.gameui_crashmenu).isVisible());
		int score = activity.scene.score;
		// A score above 5 lifts the total past 15000, which unlocks pink.
		assertTrue(score > 5);
		assertEquals(String.valueOf(score), text(R.id.final_score));
		assertEquals(String.valueOf(score), text(R.id.personalbest_score));
		// the new-record badge's trailer waits for the run's opening one
		for (int i = 0; i < 40 && !view(R.id.id_result_record).isVisible(); i++)
			game.run(100);
		assertTrue(view(R.id.id_result_record).isVisible());
		assertTrue(activity.bUnlock_pink);
		// stored at the crash, before the menu's button
		assertEquals(score, settings.getInt("score_easy", 0));
		assertEquals(5000, settings.getInt("score_middle", 0));
		assertEquals(14995 + score, settings.getInt("totalscore", 0));
		assertTrue(settings.getBoolean("unlock_pink", false));

		// Going back to the menu leaves the total unchanged, so the score is added only once.
		tap(R.id.game_main);
		waitLoading();
		assertTrue(view(R.id.mainmenu_panel).isVisible());
		assertEquals(14995 + score, settings.getInt("totalscore", 0));

		startRun();
		crash();
		// The best still shows the first score, so no record badge appears.
		assertEquals(String.valueOf(score), text(R.id.personalbest_score));
		assertFalse(view(R.id.id_result_record).isVisible());
	}

	@Test
	public void anObstacleOrTheTopOfTheScreenEndsTheRun() {
		launch();
		startRun();
		tapRightHalf();
		// Moving the first obstacle onto the plane ends the run with bBound false.
		activity.sprite_array.get(0).setPosition(activity.scene.a_sprite.getX(), activity.scene.a_sprite.getY());
		game.run(100);
		assertTrue(activity.bGameOver);
		assertFalse(activity.bBound);

		tap(R.id.game_retry);
		waitLoading();
		tapRightHalf();
		// A Y of -250 at the top of the screen ends the run with bBound true.
		activity.scene.a_sprite.setY(-250);
		game.run(100);
		assertTrue(activity.bGameOver);
		assertTrue(activity.bBound);
	}

	@Test
	public void pauseResumeBackToTheMenuAndRetry() {
		launch();
		startRun();
		tapRightHalf();
		tap(R.id.gameui_pause);
		game.run(500);
		assertTrue(view(R.id.gameui_pausemenu).isVisible());
		assertTrue(activity.scene.paused);
		float y = activity.scene.a_sprite.getY();
		game.run(300);
		// While the run is paused the plane's Y stays the same through 300 ms of frames.
		assertEquals(y, activity.scene.a_sprite.getY(), 0);

		tap(R.id.pausemenu_resume);
		assertFalse(view(R.id.gameui_pausemenu).isVisible());
		assertFalse(activity.scene.paused);

		tap(R.id.gameui_pause);
		game.run(500);
		tap(R.id.pausemenu_menu);
		waitLoading();
		assertSame(activity.ui_mainmenu, game.ui());
		assertTrue(view(R.id.mainmenu_panel).isVisible());

		startRun();
		crash();
		tap(R.id.game_retry);
		waitLoading();
		assertSame(activity.ui_game, game.ui());
		assertFalse(activity.bGameOver);
		assertFalse(view(R.id.gameui_crashmenu).isVisible());
		// Retry starts a new run with the score back at 0 and the crash menu hidden.
		assertEquals(0, activity.scene.score);
	}

	@Test
	public void backLeavesEachPanelAndAsksBeforeExiting() {
		launch();
		tap(R.id.button_option);
		game.run(700);
		game.key(KeyEvent.KEYCODE_BACK);
		game.run(700);
		assertFalse(view(R.id.option_panel).isVisible());
		assertTrue(view(R.id.mainmenu_panel).isVisible());

		tap(R.id.button_play);
		game.run(700);
		game.key(KeyEvent.KEYCODE_BACK);
		game.run(700);
		assertFalse(view(R.id.map_panel).isVisible());
		assertTrue(view(R.id.mainmenu_panel).isVisible());

		startRun();
		// Back during a run opens the pause menu at once.
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(view(R.id.gameui_pausemenu).isVisible());
		game.run(500);
		tap(R.id.pausemenu_menu);
		waitLoading();

		// Back on the main menu raises the exit dialog, and its positive button finishes the
		// activity.
		game.key(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(exit);
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.run(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLeaderboardButtonSubmitsTheBestScoreAndOpensTheGameCenter() {
		// The submitted score must be 70, the higher of the two seeded bests.
		settings.edit().putInt("score_easy", 50).putInt("score_hard", 70).commit();
		launch();
		tap(R.id.button_leaderboard);
		Intent started = null;
		// Polls up to 50 frames of 100 ms for the GameCenterActivity intent, because it appears
		// only after frames have run.
		for (int i = 0; i < 50 && started == null; i++) {
			game.run(100);
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(GameCenterActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(70, server.scores.get(0).score);
	}

	@Test
	public void theFeatureScreenShowsAtStartAndTheFeatureGamesOnACrash() throws Exception {
		// This class adds no games in setUp, so one is registered here for the feature screen to
		// show.
		server.addGame("other", "com.example.other", "Other Game", "Other Co", TestServer.png(8, 8));
		launch();
		View image = activity.findViewById(R.id.featurescreen_image);
		assertNotNull(image);
		assertTrue(image.isShown());

		// Back sent through FeatureScreen.onKeyDown dismisses the image.
		FeatureScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.run(200);
		assertFalse(image.isShown());

		startRun();
		// The feature-games view stays hidden during the run and becomes visible on the crash.
		assertEquals(View.GONE, DoodleHelper.handler.featureGames.getVisibility());
		crash();
		assertEquals(View.VISIBLE, DoodleHelper.handler.featureGames.getVisibility());
	}
}
