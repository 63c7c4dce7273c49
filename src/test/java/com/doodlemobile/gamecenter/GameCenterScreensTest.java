/*
 * Exercises the game-center Android code end to end under Robolectric: a GameCenterServer, started
 * fresh for each test with two registered games, answers the client's calls, and each test checks
 * both the screens and what the server stored, such as users, nicknames, head icons and scores.
 * Network work finishes off the main thread, so tests poll for results with TestServer.await and
 * drive the main looper by hand with idle, runOneTask and idleFor. Scenes open through
 * GameCenterActivity, which reads a full activity class name from the "classname" extra; session
 * and gameList prepare a signed-in user and a loaded feature-game list for the tests that need
 * them.
 */
package com.doodlemobile.gamecenter;

import static com.doodlemobile.gamecenter.TestServer.await;
import static com.doodlemobile.gamecenter.TestServer.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ChangeUserHeadIcon;
import com.doodlemobile.gamecenter.api.FacebookLogout;
import com.doodlemobile.gamecenter.api.ImportFacebookFriends;
import com.doodlemobile.gamecenter.api.InsertFacebookId;
import com.doodlemobile.gamecenter.api.OnStartSession;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.featurescreen.DownloadFeatureScreenImage;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreenGame;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreenLayout;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.jalrarel.DoodleHelper;
import com.jalrarel.R;

import gamecenterserver.GameCenterServer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// the game-center screens, started as the game and the test harness start them, against the stand-in server
@RunWith(RobolectricTestRunner.class)
public class GameCenterScreensTest
{
	/**
	 * Joined with a scene name and "Activity", it forms that extra: "Profile" gives
	 * com.doodlemobile.gamecenter.ProfileActivity.
	 */
	private static final String CLASSNAME = "com.doodlemobile.gamecenter.";
	private GameCenterServer server;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// A new server for each test, stopped in tearDown, so stored users and scores do not carry
		// over.
		server = TestServer.start();
		server.addGame("jalrarel", "com.jalrarel", "Jalrarel", "Paper Games", png(40, 40));
		// Both games get a 40 by 40 PNG; the feature-screen test checks that width on the image it
		// shows.
		server.addGame("other", "com.example.other", "Other Game", "Other Co", png(40, 40));
		// process-wide state that a test's end may leave midway: the feature screen asks the server once per
		// process, and a game-list fetch whose answer the ended test's looper dropped would never end
		setStatic(FeatureScreen.class, "featurescreen", null);
		setStatic(FeatureScreen.class, "HAVEREQUEST", false);
		setStatic(FeatureGamesFactory.class, "mFetching", false);
		// Also cleared, so a picture kept from an earlier test is not what the feature-screen
		// checks find.
		DownloadFeatureScreenImage.pic = null;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception
	{
		// getDeclaredField reaches private fields; a null target writes a static one, and a wrong
		// name throws NoSuchFieldException.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private String session()
	{
		// A synchronous start-session call; asserting SUCCESS stops the test here if it fails, and
		// the user id it stores in the preferences is returned.
		assertEquals(APICode.SUCCESS, Client.connect(app, new OnStartSession(app)));
		return GameCenterPrefences.getUserID();
	}

	// the feature-game list of this test's server
	private void gameList() throws InterruptedException
	{
		// getGameList is called inside the polled condition, so a fetch is asked for on every try
		// until the list holds both games and its first image URI comes from this test's server
		// rather than an earlier one.
		await(() -> {
			FeatureGamesFactory.getGameList(app);
			return FeatureGamesFactory.getmGameList().size() == 2
					&& ((String) FeatureGamesFactory.getmGameList().get(0).get("imageuri")).startsWith(server.url());
		});
	}

	private GameCenterActivity gameCenter(String scene)
	{
		Intent intent = new Intent(app, GameCenterActivity.class).putExtra("classname", CLASSNAME + scene + "Activity");
		// setup takes the activity from create through resume.
		return Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
	}

	private static View scene(GameCenterActivity center)
	{
		// The current scene is the first child of the tab content container.
		return ((ViewGroup) center.findViewById(R.id.tabcontent)).getChildAt(0);
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	private static String text(View parent, int id)
	{
		return text(parent.findViewById(id));
	}

	private static String text(Activity activity, int id)
	{
		return text(activity.findViewById(id));
	}

	private static IntentForResult awaitStarted(Activity activity) throws InterruptedException
	{
		// A one-slot array, since the lambda cannot assign a local variable; it carries the
		// started intent out of the poll.
		IntentForResult[] started = new IntentForResult[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return started[0];
	}

	@Test
	public void submitScoreOpensTheIntroductionAtFirstOpenThenTheLeaderboard() throws Exception
	{
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		DoodleHelper.init(game);
		// Runs what init posted to the main looper before the score is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		DoodleHelper.submitScoreAndOpenLeaderBoards(120);
		// One posted task runs, enough for the progress dialog to be showing its submitting
		// message.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(app.getString(R.string.submitting), shadowOf(progress).getMessage().toString());

		// Once the profile scene is started for result, the dialog is gone and the server holds
		// the score 120.
		IntentForResult open = awaitStarted(game);
		assertFalse(progress.isShowing());
		assertEquals(120, server.scores.get(0).score);
		// Request code 100001 with the profile scene marks the first open.
		assertEquals(100001, open.requestCode);
		assertEquals(CLASSNAME + "ProfileActivity", open.intent.getStringExtra("classname"));
		GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, open.intent).setup().get();
		assertTrue(scene(center) instanceof IntroductionView);
		center.findViewById(R.id.profile).performClick();
		// During the first open, the profile tab keeps the introduction in place.
		assertTrue(scene(center) instanceof IntroductionView);

		// getting started asks the server for the device's user, which ends the first open
		center.findViewById(R.id.get_started_text).performClick();
		// The scene switches at once, but the nickname arrives from the server later, so it is
		// polled for together with the first-open flag.
		assertSame(center.mProfile, scene(center));
		String nickname = server.users.get(GameCenterPrefences.getUserID()).nickname;
		await(() -> !GameCenterPrefences.getIsFirstOpen() && text(center, R.id.username_text).equals(nickname));

		DoodleHelper.submitScoreAndOpenLeaderBoards(90);
		open = awaitStarted(game);
		// A later submission opens the leaderboard instead, with request code 100002.
		assertEquals(100002, open.requestCode);
		assertEquals(CLASSNAME + "LeaderBoardActivity", open.intent.getStringExtra("classname"));
		GameCenterActivity leaderboard = Robolectric.buildActivity(GameCenterActivity.class, open.intent).setup().get();
		assertEquals("Leaderboard", leaderboard.getTitle().toString());
		ListView board = (ListView) leaderboard.findViewById(R.id.leaderboards);
		// Two rows: row 0 sums up this user, best 120 and this time 90, and row 1 is the board
		// entry carrying the best score.
		await(() -> board.getAdapter() != null && board.getAdapter().getCount() == 2);
		View me = board.getAdapter().getView(0, null, board);
		assertEquals(nickname, text(me, R.id.myscore_username));
		assertEquals("Rank: 1", text(me, R.id.myscore_rank));
		assertEquals("Best: 120", text(me, R.id.myscore_topscore));
		assertEquals("This Time: 90", text(me, R.id.myscore_thisscore));
		View row = board.getAdapter().getView(1, null, board);
		assertEquals(nickname, text(row, R.id.leaderboarder_nickname));
		assertEquals("120", text(row, R.id.leaderboarder_score));
	}

	@Test
	public void renameFromTheProfile() throws Exception
	{
		String id = session();
		GameCenterActivity center = gameCenter("Profile");
		// A Profile classname opens straight onto the profile scene, titled Profile and showing
		// the server's nickname.
		assertSame(center.mProfile, scene(center));
		assertEquals("Profile", center.getTitle().toString());
		assertEquals(server.users.get(id).nickname, text(center, R.id.username_text));

		center.findViewById(R.id.change_username).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The rename dialog shows the current nickname before the edit.
		assertEquals(server.users.get(id).nickname, text(dialog.findViewById(R.id.current_username)));
		((EditText) dialog.findViewById(R.id.username_edit)).setText("Ann");
		dialog.findViewById(R.id.ok).performClick();
		// OK closes the dialog at once; the new name reaches the screen and the server
		// asynchronously, hence the poll.
		assertFalse(dialog.isShowing());
		await(() -> text(center, R.id.username_text).equals("Ann"));
		assertEquals("Ann", server.users.get(id).nickname);
	}

	@Test
	public void headIconFromAPictureHandedBackToTheProfile() throws Exception
	{
		String id = session();
		GameCenterActivity center = gameCenter("Profile");
		ImageView icon = (ImageView) center.findViewById(R.id.my_headimage);
		center.findViewById(R.id.change_usericon).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeUserPictureDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		// take_picture asks for a camera capture; receiveResult hands back a 320 by 240 bitmap in
		// the "data" extra.
		IntentForResult camera = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(center).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		await(() -> icon.getDrawable() instanceof BitmapDrawable);
		// Both the shown and the uploaded icon come out ICON_SIZE wide; the uploaded bytes are
		// decoded with ImageIO to check.
		assertEquals(ProfileView.ICON_SIZE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		byte[] uploaded = server.users.get(id).headIcon;
		assertEquals(ProfileView.ICON_SIZE, ImageIO.read(new ByteArrayInputStream(uploaded)).getWidth());

		// with a picture the choice is to keep it or to change it, from the gallery this time
		center.findViewById(R.id.change_usericon).performClick();
		// With a picture already set, the second dialog type opens.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeUserPictureDialog2);
		ShadowDialog.getLatestDialog().findViewById(R.id.changePicture).performClick();
		// getLatestDialog is read again, so addPicture is clicked on whichever dialog
		// changePicture left newest.
		ShadowDialog.getLatestDialog().findViewById(R.id.addPicture).performClick();
		IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri picture = Uri.parse("content://media/picture/1");
		// The content resolver now serves a 200 by 300 PNG for the URI that the gallery result
		// points to.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(200, 300)));
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// A reference comparison: it waits until the server holds a new byte array, not the one
		// from the camera upload.
		await(() -> server.users.get(id).headIcon != uploaded);
		// The icon served at user_icons/<id> matches the stored bytes.
		assertArrayEquals(server.users.get(id).headIcon, FetchManager.getImageFromNet(server.url() + "user_icons/" + id));
	}

	@Test
	public void friendsSceneListsImportedFriendsAndOpensOne() throws Exception
	{
		String ann = session();
		// An 8 by 8 PNG icon, which the friend's page later shows 8 pixels wide.
		Client.connect(app, new ChangeUserHeadIcon(app, png(8, 8)));
		// The user links fb1, scores 30 and logs out through FacebookLogout, which clears the
		// stored id; linked again as fb2, it imports two friends: fb1, known to the server from
		// the first link, and fb3, which no user has.
		assertEquals(APICode.SUCCESS, Client.connect(app, new InsertFacebookId(app, "{\"id\":\"fb1\"}")));
		assertEquals("fb1", GameCenterPrefences.getFacebookID());
		Client.connect(app, new SubmitScore(app, 30));
		assertEquals(APICode.SUCCESS, Client.connect(app, new FacebookLogout(app)));
		assertNull(GameCenterPrefences.getFacebookID());
		Client.connect(app, new InsertFacebookId(app, "{\"id\":\"fb2\"}"));
		assertEquals(APICode.SUCCESS, Client.connect(app, new ImportFacebookFriends(app,
				"[{\"id\":\"fb1\",\"name\":\"Ann\"},{\"id\":\"fb3\",\"name\":\"Bob\"}]", 0)));

		GameCenterActivity center = gameCenter("Friends");
		assertTrue(scene(center) instanceof FriendsView);
		assertEquals("Friends", center.getTitle().toString());
		assertEquals("Friends  With Jalrarel", text(center, R.id.friends_title));
		ListView list = (ListView) center.findViewById(R.id.moregame_list);
		// Three rows: the friend who plays this game, a heading row, and the friend who does not.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter rows = list.getAdapter();
		View annRow = rows.getView(0, null, list);
		// The row shows the server's nickname for fb1, not the name sent in the friend list.
		assertEquals(server.users.get(ann).nickname, text(annRow, R.id.friend_name));
		// Row 1 is the heading itself, a plain TextView.
		assertEquals(app.getString(R.string.dm_friends_not_play_the_same_game_title), text(rows.getView(1, null, list)));
		assertEquals("Bob", text(rows.getView(2, null, list), R.id.friend_name));

		annRow.performClick();
		// Clicking a playing friend opens the user-info scene, titled with that user's nickname,
		// and loads the 8-pixel icon uploaded earlier.
		assertSame(center.mUserInfoView, scene(center));
		assertEquals(server.users.get(ann).nickname, text(center, R.id.username_view));
		assertEquals(server.users.get(ann).nickname, center.getTitle().toString());
		ImageView icon = (ImageView) center.findViewById(R.id.userimage_view);
		await(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	private static FeatureScreenLayout awaitFeatureScreen(ViewGroup content, View previous) throws InterruptedException
	{
		// Waits for a FeatureScreenLayout at the end of the content that differs from previous, so
		// the screen from an earlier call cannot end the wait.
		await(() -> content.getChildAt(content.getChildCount() - 1) instanceof FeatureScreenLayout
				&& content.getChildAt(content.getChildCount() - 1) != previous);
		FeatureScreenLayout screen = (FeatureScreenLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, screen.getVisibility());
		return screen;
	}

	private static int featureScreenRuns()
	{
		int runs = 0;
		// Counts the FeatureScreenLog lines that start with this text, one for each feature-screen
		// run; the last step of the feature-screen test relies on this.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeatureScreenLog"))
			runs += item.msg.startsWith("FeatureScrenn show = ") ? 1 : 0;
		return runs;
	}

	@Test
	public void featureScreenShowsTheServersImageUntilClosedBackOrTimedOut() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		FeatureScreen.SetOnFeatureScreen(activity, 10);
		FeatureScreenLayout screen = awaitFeatureScreen(content, null);
		ImageView image = (ImageView) screen.findViewById(R.id.featurescreen_image);
		assertTrue(image.getBackground() instanceof BitmapDrawable);
		// The image is the 40-pixel-wide PNG registered in setUp, fetched from the server.
		assertEquals(40, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
		// the close corner, top right
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 310, 10, 0));
		assertEquals(View.GONE, screen.getVisibility());

		FeatureScreen.SetOnFeatureScreen(activity, 10);
		screen = awaitFeatureScreen(content, screen);
		// Back is consumed while the screen is up; after the looper runs the hide, the next back
		// is not.
		assertTrue(FeatureScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.getVisibility());
		assertFalse(FeatureScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		FeatureScreen.SetOnFeatureScreen(activity, 10);
		screen = awaitFeatureScreen(content, screen);
		// (the fade-in's frames have moved the clock on a little already)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(View.VISIBLE, screen.getVisibility());
		// The two waits add up to 10 seconds: still showing after 8, gone after 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, screen.getVisibility());

		// once the game has loaded it is not shown any more
		FeatureScreen.SetOnFeatureScreen(activity, 10);
		// Set straight after the request; once the fourth run is logged, the content holds just
		// one child.
		FeatureScreen.setInactiveThisTime();
		await(() -> featureScreenRuns() == 4);
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void featureScreenTouchRegions()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Touch points as fractions of width and height: { 0.1, 0.9 } is (48, 720) on the 480 by
		// 800 portrait screen but (80, 432) in landscape.
		float[][] points = { { 0.6f, 0.5f }, { 0.1f, 0.9f }, { 0.3f, 0.9f }, { 0.95f, 0.05f }, { 0.85f, 0.05f } };
		// - nothing, D download, C close
		String[] portrait = { "-", "D", "D", "C", "C" }, landscape = { "-", "-", "D", "C", "-" };
		for (String[] expected : new String[][] { portrait, landscape })
		{
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.widthPixels = expected == portrait ? 480 : 800;
			metrics.heightPixels = expected == portrait ? 800 : 480;
			// Each orientation gets its own layout built with those metrics.
			FeatureScreenLayout screen = new FeatureScreenLayout(activity, null, new Handler(), metrics);
			screen.setFeatureGame(new FeatureScreenGame("market://details?id=com.example.other", "", 0));
			boolean[] cancelled = new boolean[1];
			screen.setOnCancelListemer(() -> cancelled[0] = true);
			for (int i = 0; i < points.length; i++)
			{
				// Made visible before every touch, since a hit hides it.
				screen.setVisibility(View.VISIBLE);
				cancelled[0] = false;
				screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
						points[i][0] * metrics.widthPixels, points[i][1] * metrics.heightPixels, 0));
				Intent market = shadowOf(activity).getNextStartedActivity();
				// A started market intent counts as a download; otherwise the cancel flag tells a
				// close from nothing.
				String got = market != null ? "D" : cancelled[0] ? "C" : "-";
				assertEquals("point " + i, expected[i], got);
				// Any hit hides the screen; a miss leaves it showing.
				assertEquals(got.equals("-") ? View.VISIBLE : View.GONE, screen.getVisibility());
				if (market != null)
					assertEquals("market://details?id=com.example.other", market.getDataString());
			}
		}
	}

	@Test
	public void featureGameOverlayShowsAndHides() throws Exception
	{
		// The list is loaded before init, so the overlay has a game to show.
		gameList();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		DoodleHelper.init(game);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The overlay is the last child init added to the content, hidden until asked for.
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.GONE, overlay.getVisibility());

		DoodleHelper.showFeatureGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		FeatureView feature = (FeatureView) overlay.getChildAt(0);
		// The game shown is com.example.other, the registered game other than the running app's
		// own.
		assertEquals("Other Game", text(feature, R.id.feature_gamename));
		assertEquals("Other Co", text(feature, R.id.feature_companyname));
		// The image view turns visible once its picture has arrived, so it is polled for.
		await(() -> feature.findViewById(R.id.feature_image).getVisibility() == View.VISIBLE);
		feature.performClick();
		// Clicking the feature opens that game's market page.
		assertEquals("market://details?id=com.example.other", shadowOf(game).getNextStartedActivity().getDataString());

		DoodleHelper.hideFeatureGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void promoteDialogOkOpensTheMarket() throws Exception
	{
		gameList();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PromoteDialog dialog = new PromoteDialog(activity, R.style.NobackDialog);
		dialog.show();
		assertTrue(dialog.isShowing());
		FeatureView feature = (FeatureView) dialog.findViewById(R.id.featureview);
		assertEquals("Other Game", feature.getFeatureGame().mGameName);
		assertEquals("Other Game", text(feature, R.id.feature_gamename));
		// The dialog's feature view shows the same game and records PromoteDialog as where it was
		// shown.
		assertEquals("PromoteDialog", feature.mLocation);
		dialog.findViewById(R.id.dm_dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK both closes the dialog and starts the market page.
		assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void promoteDialogShowsOnceADayAndCloses() throws Exception
	{
		gameList();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		long now = System.currentTimeMillis();
		// The once-a-day limit, checked at a fixed now: free before the first show and taken after
		// it, so a new dialog's show leaves it hidden.
		assertTrue(GameCenterPrefences.shouldPopPromoteDialog(now, false));
		PromoteDialog dialog = new PromoteDialog(activity, R.style.NobackDialog);
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		assertFalse(GameCenterPrefences.shouldPopPromoteDialog(now, false));
		dialog = new PromoteDialog(activity, R.style.NobackDialog);
		dialog.show();
		assertFalse(dialog.isShowing());

		// Moving the last show back 24 x 3600 x 1000 = 86,400,000 ms, one day, lets the dialog
		// show again.
		GameCenterPrefences.setLastPromoteDialog(now - 24 * 3600 * 1000L);
		dialog = new PromoteDialog(activity, R.style.NobackDialog);
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dm_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without starting any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void gameTestActivitysFiveButtons() throws Exception
	{
		GameTestActivity test = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		// Three of the five buttons open a scene; the other two submit a score and show the
		// feature screen.
		int[] buttons = { R.id.profile, R.id.leaderboard, R.id.friends };
		String[] scenes = { "Profile", "LeaderBoard", "Friends" };
		for (int i = 0; i < buttons.length; i++)
		{
			test.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(test).getNextStartedActivity();
			// Each opens GameCenterActivity with the scene's classname extra.
			assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(CLASSNAME + scenes[i] + "Activity", intent.getStringExtra("classname"));
		}

		test.findViewById(R.id.submitscore).performClick();
		// The submission reports through a toast; the server then holds one score, under the user
		// saved in the preferences.
		await(() -> "on listener: Submit Score Success.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.scores.size());
		assertEquals(GameCenterPrefences.getUserID(), server.scores.get(0).userId);

		test.findViewById(R.id.dialog).performClick();
		// The dialog button puts a feature screen on the activity's content.
		awaitFeatureScreen((ViewGroup) test.findViewById(android.R.id.content), null);
	}

	@Test
	public void gameAdActivityLoadsItsPageFromTheServer()
	{
		GameAdActivity ad = Robolectric.buildActivity(GameAdActivity.class).setup().get();
		// The ad activity's page is the first child of its content.
		WebView page = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		// The page loaded is aquarium_v1/help.html on this test's server.
		assertEquals(server.url() + "aquarium_v1/help.html", shadowOf(page).getLastLoadedUrl());
	}
}
