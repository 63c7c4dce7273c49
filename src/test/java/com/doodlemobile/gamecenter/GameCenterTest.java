/*
 * Exercises the game-center client library against a local GameCenterServer that is started fresh
 * for each test, and checks both what the server records and what the client keeps in its shared
 * preferences. setUp starts the server through TestServer.start, which points the library's
 * request URL at it, then registers two games; tearDown stops it. Most tests call session() first,
 * because the score, name and icon calls rely on the user ID that a successful session stores.
 * Asynchronous paths are driven with TestServer.await, which idles the main looper until a
 * condition holds or ten seconds pass.
 */
package com.doodlemobile.gamecenter;

import static com.doodlemobile.gamecenter.TestServer.await;
import static com.doodlemobile.gamecenter.TestServer.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ChangeUserHeadIcon;
import com.doodlemobile.gamecenter.api.ChangeUserName;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.Des;
import com.doodlemobile.gamecenter.api.OnStartSession;
import com.doodlemobile.gamecenter.api.QueryDoodleID;
import com.doodlemobile.gamecenter.api.QueryScore;
import com.doodlemobile.gamecenter.api.Response;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.facebook.SessionStore;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.featurescreen.DownloadFeatureScreenImage;
import com.doodlemobile.gamecenter.featurescreen.DownloadFeatureScreenInfoAPI;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreenGame;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreenPrefercence;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;
import com.doodlemobile.gamecerter.featureview.api.QueryTimeStamp;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import gamecenterserver.GameCenterServer;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest
{
	/**
	 * Server for the current test; tearDown stops it after every test.
	 */
	private GameCenterServer server;
	private Application app;
	/**
	 * The library's own preference file, read directly to check what the client saved, such as
	 * "nickname" and "me-this-score".
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Starting the server also binds the library's settings and preference stores to this app,
		// so reads through GameCenterPrefences and through prefs see the same data.
		server = TestServer.start();
		// The tests rely on this order: the app's name must come back as "Jalrarel", and the
		// session test expects the second fetched feature game to be "com.example.other".
		server.addGame("jalrarel", "com.jalrarel", "Jalrarel", "Paper Games", png(4, 4));
		server.addGame("other", "com.example.other", "Other Game", "Other Co", png(4, 4));
		prefs = app.getSharedPreferences(GameCenterPrefences.PREFS_NAME, 0);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/**
	 * Runs one API call synchronously and returns its APICode, which is SUCCESS, ERROR or
	 * NETWORK_UNREACHABLE in these tests.
	 */
	private int connect(ConnectAPI api)
	{
		return Client.connect(app, api);
	}

	/**
	 * Fails the test unless the session starts, then returns the user ID the session stored.
	 */
	private String session()
	{
		assertEquals(APICode.SUCCESS, connect(new OnStartSession(app)));
		return GameCenterPrefences.getUserID();
	}

	@Test
	public void sessionStartStoresTheUserAndFetchesTheFeatureGames() throws Exception
	{
		// The public onStartSession entry point takes an activity, so a real one is built and
		// taken through setup first.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh preference file starts with the first-open flag set, and the session must clear
		// it.
		assertTrue(GameCenterPrefences.getIsFirstOpen());
		DoodleMobile.onStartSession(activity, "YOUR_DOODLEMOBILE_APP_ID");
		// The session finishes asynchronously, so the test waits until the nickname is saved and
		// both registered games are in the feature list.
		await(() -> prefs.getString("nickname", null) != null && FeatureGamesFactory.getmGameList().size() == 2);
		// The server's user is looked up by the ID stored on the client, so the nickname check
		// proves that both sides agree.
		GameCenterServer.User user = server.users.get(GameCenterPrefences.getUserID());
		assertEquals(user.nickname, prefs.getString("nickname", null));
		assertFalse(GameCenterPrefences.getIsFirstOpen());
		assertEquals("Jalrarel", GameCenterPrefences.getGameName());
		assertEquals("market://details?id=com.example.other", FeatureGamesFactory.getmGameList().get(1).get("marketuri"));
	}

	@Test
	public void submitScoreIsKeptByTheServer()
	{
		String id = session();
		SubmitScore submit = new SubmitScore(app, 120);
		assertEquals(APICode.SUCCESS, connect(submit));
		// server.scores keeps submissions in arrival order, and index 0 is the only one here.
		assertEquals(id, server.scores.get(0).userId);
		assertEquals(120, server.scores.get(0).score);
		assertEquals(120, prefs.getLong("me-this-score", 0));
		// submit.result holds the raw JSON array from the server, and json-simple parses integers
		// as Long, hence 120L.
		assertEquals(120L, ((JSONObject) ((JSONArray) JSONValue.parse(submit.result)).get(0)).get("score"));
	}

	@Test
	public void queryScoreReadsBackTheSubmittedScore()
	{
		String id = session();
		connect(new SubmitScore(app, 70));
		QueryScore query = new QueryScore(app);
		assertEquals(APICode.SUCCESS, connect(query));
		JSONArray board = (JSONArray) JSONValue.parse(query.result);
		// The board must hold exactly one row, this user's 70.
		assertEquals(1, board.size());
		JSONObject row = (JSONObject) board.get(0);
		assertEquals(id, row.get("user-id"));
		assertEquals(70L, row.get("score"));
	}

	@Test
	public void changeUserNameRenames()
	{
		String id = session();
		assertEquals(APICode.SUCCESS, connect(new ChangeUserName(app, "Ann")));
		assertEquals("Ann", server.users.get(id).nickname);
		// The rename must reach both the server's record and the client's cached nickname.
		assertEquals("Ann", prefs.getString("nickname", null));
	}

	@Test
	public void changeUserHeadIconUploadsTheServedIcon() throws Exception
	{
		String id = session();
		byte[] icon = png(4, 4);
		assertEquals(APICode.SUCCESS, connect(new ChangeUserHeadIcon(app, icon)));
		// Reads the icon back over HTTP from the URL that DMUtils builds for this user; the bytes
		// must match the upload exactly.
		assertArrayEquals(icon, FetchManager.getImageFromNet(DMUtils.getHeadIconImageUri(id)));
		// The client must store the server's head-icon time under "user-headicon-timestamp" in the
		// "gamecenter_datacenter" file.
		assertEquals(server.users.get(id).headIconTime,
				app.getSharedPreferences("gamecenter_datacenter", 0).getLong("user-headicon-timestamp", 0));
	}

	@Test
	public void queryDoodleIdAndTimeStampKnowTheDevice()
	{
		// No session is started here, so QueryDoodleID by itself must register the device as a
		// server user and clear the first-open flag.
		assertEquals(APICode.SUCCESS, connect(new QueryDoodleID(app)));
		String id = GameCenterPrefences.getUserID();
		assertNotNull(server.users.get(id));
		assertFalse(GameCenterPrefences.getIsFirstOpen());
		// The timestamp query must keep the same user ID, fill in the game name and save a
		// positive feature timestamp.
		assertEquals(APICode.SUCCESS, connect(new QueryTimeStamp(app)));
		assertEquals(id, GameCenterPrefences.getUserID());
		assertEquals("Jalrarel", GameCenterPrefences.getGameName());
		assertTrue(app.getSharedPreferences("gamecenter_datacenter", 0).getLong("feature-timestamp", 0) > 0);
	}

	@Test
	public void scoreSubmitTellsItsListenerAndPostsOnTheWall() throws Exception
	{
		session();
		// Seeds a Facebook token in SessionStore's preferences, and the wall post checked below
		// must carry this token.
		app.getSharedPreferences(SessionStore.PREFS_NAME, 0).edit().putString(SessionStore.TOKEN, "token1").commit();
		// A one-element array lets the anonymous listener set a flag that the await lambda can
		// read.
		final boolean[] success = new boolean[1];
		ScoreSubmit submit = new ScoreSubmit();
		submit.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener() {
			public void onSuccess()
			{
				success[0] = true;
			}

			public void onFailed(int failedcode)
			{
			}
		});
		submit.submit(app, 77);
		// Waits for the listener's success and for two "Facebook-Example" log lines. The second
		// line is "Response: " followed by JSON that holds the post's path and parameters.
		await(() -> success[0] && ShadowLog.getLogsForTag("Facebook-Example").size() == 2);
		assertEquals(77, server.scores.get(0).score);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Facebook-Example");
		JSONObject post = (JSONObject) JSONValue.parse(logs.get(1).msg.substring("Response: ".length()));
		assertEquals("/me/feed", post.get("path"));
		assertEquals("token1", post.get("access_token"));
		// The caption embeds the submitted 77, and the link is the market URL built from the
		// package com.jalrarel.
		assertEquals("I set a new score record: 77! Join with me!", post.get("caption"));
		assertEquals("https://market.android.com/details?id=com.jalrarel", post.get("link"));
	}

	@Test
	public void wallPostWithAMessageSendsIt()
	{
		final Bundle[] sent = new Bundle[1];
		// This subclass overrides request to capture the parameters rather than send them, so
		// nothing goes over the network.
		new PostMessageOnWall(new AsyncFacebookRunner(new Facebook("app")) {
			@Override
			public void request(String graphPath, Bundle params, String httpMethod, RequestListener listener, Object state)
			{
				sent[0] = params;
			}
		}, "token1", "hello").post();
		// The message is stored in the bundle as a byte array, so it is turned back into a String
		// before the comparison.
		assertEquals("hello", new String(sent[0].getByteArray("message")));
	}

	@Test
	public void locationLookupAfterATimeoutListensAndDeliversAgain()
	{
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Enabling GPS gives getLocation a provider to listen on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final Location[] got = new Location[1];
		DoodleMobileLocation.LocationResult result = new DoodleMobileLocation.LocationResult() {
			public void gotLocation(Location location)
			{
				got[0] = location;
			}
		};
		DoodleMobileLocation location = new DoodleMobileLocation();
		assertTrue(location.getLocation(app, result));
		// Runs the timeout task directly instead of waiting for it. The following getLocation must
		// still return true and register a listener for the next fix.
		location.new GetLastLocation().run();
		assertTrue(location.getLocation(app, result));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(1.5);
		shadowOf(lm).simulateLocation(fix);
		// Location updates are delivered through the main looper, so it is idled before the
		// latitude of 1.5 is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1.5, got[0].getLatitude(), 0);
	}

	@Test
	public void featureScreenQuerySavesAGameNotInstalled() throws Exception
	{
		// Of the two registered games, the saved feature-screen game must be com.example.other.
		// Its image URL is the server's base URL plus "feature/<package>.jpg".
		assertEquals(APICode.SUCCESS, connect(new DownloadFeatureScreenInfoAPI(app, false)));
		FeatureScreenGame game = FeatureScreenPrefercence.getFeatureScreenGame(app);
		assertEquals("market://details?id=com.example.other", game.mMarketUri);
		assertEquals(server.url() + "feature/com.example.other.jpg", game.imageuri);
		DownloadFeatureScreenImage image = new DownloadFeatureScreenImage(app);
		image.SetURL(game.imageuri);
		// Downloading from that URL must succeed and leave the decoded picture in the static pic
		// field.
		assertTrue(image.DownloadingOrJustDecoding());
		assertNotNull(DownloadFeatureScreenImage.pic);
	}

	@Test
	public void responseParsingAndDes()
	{
		// Response reads code, msg and data from JSON bytes, and setCode then overrides the parsed
		// code.
		Response response = new Response("{\"code\":2,\"msg\":\"unknown user\",\"data\":{\"user-id\":\"u9\"}}".getBytes());
		assertEquals(2, response.getCode());
		assertEquals("unknown user", response.getMsg());
		assertEquals("u9", response.getDataAsString("user-id"));
		response.setCode(APICode.ERROR);
		assertEquals(APICode.ERROR, response.getCode());

		// Decrypting the encrypted form must give back the input exactly.
		assertEquals("queryscore", Des.getDesString(Des.getEncString("queryscore")));
	}

	@Test
	public void serverErrorGivesErrorAndStoppedServerNetworkUnreachable()
	{
		session();
		// A user ID that the server does not know makes the submit fail with ERROR and leaves the
		// score list empty.
		GameCenterPrefences.setUserID("nobody");
		assertEquals(APICode.ERROR, connect(new SubmitScore(app, 5)));
		assertTrue(server.scores.isEmpty());
		// Once the server is stopped, the connection failure is reported as NETWORK_UNREACHABLE
		// rather than ERROR.
		server.stop();
		assertEquals(APICode.NETWORK_UNREACHABLE, connect(new QueryScore(app)));
	}
}
