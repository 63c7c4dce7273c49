// Stand-in for the game-center server (not to be had here): a plain HTTP server on 127.0.0.1.
// POST: the form fields "api" and "param" are decoded with the project's own Des; users, nicknames,
// head icons, scores, Facebook ids and friend lists are kept in memory, and each API name the
// library sends is answered from what was sent and stored: {"code":0,"msg":...,"data":{...}}, or
// code 1 for a request it cannot take and 2 for an unknown user.
// GET: user_icons/<user-id>, feature/<package>.jpg (and _l.jpg), featuregames (the feature-game list),
// aquarium_v1/help.html (GameAdActivity's page: a small fixed help page of the game).
// Start: java gamecenterserver.GameCenterServer [port] [appId,package,name,company,imagefile]...
package gamecenterserver;

import com.doodlemobile.gamecenter.api.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GameCenterServer
{
	public static class User
	{
		public String id, nickname, facebookId = null;
		public byte[] headIcon = null;
		public long headIconTime = 0;
		public final Map<String, String> friends = new LinkedHashMap<String, String>(); // Facebook id -> name
	}

	public static class Game
	{
		public String appId, packageName, name, company;
		public byte[] image;
	}

	public static class Score
	{
		public String userId, appId;
		public long score, time;
	}

	static class Refused extends Exception
	{
		final long code;

		Refused(long code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Game> games = new ArrayList<Game>();
	public final List<Score> scores = new ArrayList<Score>();
	private final Map<String, String> devices = new HashMap<String, String>(); // mac-address -> user id
	private long gamesTime = System.currentTimeMillis();
	private final HttpServer server;

	public GameCenterServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized void addGame(String appId, String packageName, String name, String company, byte[] image)
	{
		Game game = new Game();
		game.appId = appId;
		game.packageName = packageName;
		game.name = name;
		game.company = company;
		game.image = image;
		games.add(game);
		gamesTime = System.currentTimeMillis();
	}

	static final String HELP_PAGE = "<html><body><h1>JalraRel</h1>"
			+ "<p>Touch the right half of the screen to climb, let go to glide down.</p>"
			+ "<p>Fly past the books, flowers and lamps; bubbles charge your plane's ability.</p></body></html>";

	private void handle(HttpExchange exchange) throws IOException
	{
		byte[] body;
		try
		{
			if ("POST".equals(exchange.getRequestMethod()))
				body = answer(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
						.toString().getBytes(StandardCharsets.UTF_8);
			else
				body = get(exchange.getRequestURI().getPath());
			if (exchange.getRequestURI().getPath().endsWith(".html"))
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} catch (RuntimeException e)
		{
			e.printStackTrace();
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
		{
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> form(String text)
	{
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private synchronized byte[] get(String path)
	{
		if (path.equals("/aquarium_v1/help.html"))
			return HELP_PAGE.getBytes(StandardCharsets.UTF_8);
		if (path.startsWith("/user_icons/"))
		{
			User user = users.get(path.substring("/user_icons/".length()));
			return user == null ? null : user.headIcon;
		}
		if (path.equals("/featuregames"))
		{
			JSONArray list = new JSONArray();
			for (Game game : games)
			{
				JSONObject item = new JSONObject();
				putGame(game, item);
				list.add(item);
			}
			return list.toString().getBytes(StandardCharsets.UTF_8);
		}
		for (Game game : games)
		{
			if (path.equals("/feature/" + game.packageName + ".jpg") || path.equals("/feature/" + game.packageName + "_l.jpg"))
				return game.image;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private synchronized JSONObject answer(Map<String, String> form)
	{
		JSONObject reply = new JSONObject();
		JSONObject data = new JSONObject();
		String msg = "ok";
		try
		{
			String api = form.containsKey("api") ? Des.getDesString(form.get("api")) : "";
			JSONObject param = new JSONObject();
			if (form.containsKey("param"))
			{
				Object parsed = JSONValue.parse(Des.getDesString(form.get("param")));
				if (!(parsed instanceof JSONObject))
					throw new Refused(1, "param cannot be read");
				param = (JSONObject) parsed;
			}
			String appId = (String) param.get("app-id");
			User user;
			switch (api)
			{
			case "onstartsession":
			case "QueryTimeStamp":
				putGameInfo(appId, data);
				// and the user, as for queryid
			case "queryid":
				putUser(session(param), data);
				break;
			case "submitscore":
				user = param.get("user-id") == null ? session(param) : known(param);
				if (!(param.get("submit-score") instanceof Long))
					throw new Refused(1, "no submit-score");
				Score score = new Score();
				score.userId = user.id;
				score.appId = appId;
				score.score = (Long) param.get("submit-score");
				score.time = System.currentTimeMillis();
				scores.add(score);
				putUser(user, data);
				data.put("score", leaderboard(appId, false));
				break;
			case "queryscore":
				putUser(known(param), data);
				data.put("score", leaderboard(appId, "1".equals(param.get("daily"))));
				break;
			case "friendsplaythesamegame":
				user = known(param);
				putUser(user, data);
				data.put("friends-play-the-same-game", friends(user, appId));
				break;
			case "changeusername":
				user = known(param);
				String name = (String) param.get("user-name");
				if (name == null || name.trim().length() == 0)
					throw new Refused(1, "no user-name");
				user.nickname = name.trim();
				putUser(user, data);
				break;
			case "changeuserheadicon":
				user = known(param);
				try
				{
					user.headIcon = Base64.getDecoder().decode((String) param.get("user-headicon"));
				} catch (RuntimeException e)
				{
					throw new Refused(1, "user-headicon cannot be read");
				}
				user.headIconTime = System.currentTimeMillis();
				putUser(user, data);
				break;
			case "importfacebookfriends":
				user = known(param);
				Object friends = JSONValue.parse(String.valueOf(param.get("data")));
				if (!(friends instanceof JSONArray))
					throw new Refused(1, "data is no friend list");
				for (Object friend : (JSONArray) friends)
					user.friends.put((String) ((JSONObject) friend).get("id"), (String) ((JSONObject) friend).get("name"));
				putUser(user, data);
				break;
			case "insertfacebookid":
				user = known(param);
				Object me = JSONValue.parse(String.valueOf(param.get("data")));
				if (!(me instanceof JSONObject) || ((JSONObject) me).get("id") == null)
					throw new Refused(1, "data has no Facebook id");
				String facebookId = (String) ((JSONObject) me).get("id");
				if (byFacebookId(facebookId) == null)
					user.facebookId = facebookId;
				putUser(user, data);
				data.put("facebook-id", facebookId);
				break;
			case "facebooklogout":
				// the Facebook account keeps its user; the device goes on with a new anonymous one
				known(param);
				user = newUser();
				devices.put(device(param), user.id);
				putUser(user, data);
				break;
			case "DownloadScreenImageAPI":
				msg = featureScreen(form.get("pi"));
				break;
			default:
				throw new Refused(1, "unknown api: " + api);
			}
			reply.put("code", 0L);
		} catch (Refused e)
		{
			reply.put("code", e.code);
			msg = e.getMessage();
		}
		reply.put("msg", msg);
		reply.put("data", data);
		return reply;
	}

	private String device(JSONObject param) throws Refused
	{
		String device = (String) param.get("mac-address");
		if (device == null)
			throw new Refused(1, "no mac-address");
		return device;
	}

	private User newUser()
	{
		User user = new User();
		user.id = "u" + (users.size() + 1);
		user.nickname = "Guest" + (users.size() + 1);
		users.put(user.id, user);
		return user;
	}

	private User byFacebookId(String facebookId)
	{
		for (User user : users.values())
		{
			if (facebookId != null && facebookId.equals(user.facebookId))
				return user;
		}
		return null;
	}

	// the user of the Facebook id sent, else of the device, else a new one for the device
	private User session(JSONObject param) throws Refused
	{
		String device = device(param);
		User user = byFacebookId((String) param.get("facebook-id"));
		if (user == null)
			user = users.get(devices.get(device));
		if (user == null)
			user = newUser();
		devices.put(device, user.id);
		return user;
	}

	private User known(JSONObject param) throws Refused
	{
		User user = users.get(param.get("user-id"));
		if (user == null)
			throw new Refused(2, "unknown user: " + param.get("user-id"));
		return user;
	}

	@SuppressWarnings("unchecked")
	private void putUser(User user, JSONObject data)
	{
		data.put("user-id", user.id);
		data.put("user-nickname", user.nickname);
		data.put("facebook-id", user.facebookId);
		if (user.headIcon != null)
			data.put("user-headicon-timestamp", user.headIconTime);
		data.put("feature-timestamp", gamesTime);
		data.put("all-timestamp", gamesTime);
	}

	@SuppressWarnings("unchecked")
	private void putGame(Game game, JSONObject data)
	{
		data.put("game-name", game.name);
		data.put("company-name", game.company);
		data.put("imageuri", url() + "feature/" + game.packageName + ".jpg");
		data.put("marketuri", "market://details?id=" + game.packageName);
	}

	private void putGameInfo(String appId, JSONObject data)
	{
		for (Game game : games)
		{
			if (game.appId.equals(appId))
				putGame(game, data);
		}
	}

	// each player's best score in the game (today's only when daily), best first, as JSON text
	@SuppressWarnings("unchecked")
	private String leaderboard(String appId, boolean daily)
	{
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		Map<String, Long> best = new HashMap<String, Long>();
		for (Score score : scores)
		{
			if (String.valueOf(appId).equals(score.appId) && (!daily || score.time >= today.getTimeInMillis()))
				best.merge(score.userId, score.score, Math::max);
		}
		List<Map.Entry<String, Long>> ranked = new ArrayList<Map.Entry<String, Long>>(best.entrySet());
		ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JSONArray board = new JSONArray();
		for (Map.Entry<String, Long> entry : ranked)
		{
			JSONObject row = new JSONObject();
			row.put("rank", (long) board.size() + 1);
			row.put("user-id", entry.getKey());
			row.put("user-nickname", users.get(entry.getKey()).nickname);
			row.put("score", entry.getValue());
			board.add(row);
		}
		return board.toString();
	}

	// the user's imported Facebook friends, split by whether they have played the game
	@SuppressWarnings("unchecked")
	private String friends(User user, String appId)
	{
		JSONArray play = new JSONArray();
		JSONArray notPlay = new JSONArray();
		for (Map.Entry<String, String> friend : user.friends.entrySet())
		{
			User other = byFacebookId(friend.getKey());
			boolean plays = false;
			for (Score score : scores)
				plays |= other != null && other.id.equals(score.userId) && String.valueOf(appId).equals(score.appId);
			JSONObject row = new JSONObject();
			row.put("friend-id", other != null ? other.id : friend.getKey());
			row.put("friend-name", other != null ? other.nickname : friend.getValue());
			row.put("hasavatar", other != null && other.headIcon != null);
			(plays ? play : notPlay).add(row);
		}
		JSONObject result = new JSONObject();
		result.put("friends-play-the-game", play.toString());
		result.put("friends-not-play-the-game", notPlay.toString());
		return result.toString();
	}

	// the first feature game that is not among the installed packages sent ("a=b=c=")
	@SuppressWarnings("unchecked")
	private String featureScreen(String installed) throws Refused
	{
		List<String> packages = List.of(installed == null ? new String[0] : installed.split("="));
		for (Game game : games)
		{
			if (!packages.contains(game.packageName))
			{
				JSONObject screen = new JSONObject();
				screen.put("featureuri", url() + "feature/" + game.packageName + ".jpg");
				screen.put("marketuri", "market://details?id=" + game.packageName);
				JSONArray list = new JSONArray();
				list.add(screen);
				return list.toString();
			}
		}
		throw new Refused(1, "no feature game to show");
	}

	public static void main(String[] args) throws IOException
	{
		GameCenterServer server = new GameCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
		for (int i = 1; i < args.length; i++)
		{
			String[] game = args[i].split(",", 5);
			server.addGame(game[0], game[1], game[2], game[3], Files.readAllBytes(Paths.get(game[4])));
		}
		server.start();
		System.out.println("game-center server at " + server.url());
	}
}
