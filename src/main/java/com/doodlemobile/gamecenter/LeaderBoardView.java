/*
 * Shows the QueryScore leaderboard in a list whose header row holds the player's own scores. Each
 * resume runs the query on a background thread through Client.connect. On success, showBoard
 * parses the reply, fills the header from the player's row and the stored preferences, and
 * installs a new adapter. On failure, a toast tells a missing network apart from other errors.
 */
package com.doodlemobile.gamecenter;

import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.QueryScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

// the leaderboard of QueryScore: the player's own rank and scores first, then a row (nickname, score) per player
public class LeaderBoardView extends Scene {

	ListView mList = null;
	View mMyScore = null;

	public LeaderBoardView(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(context.resId("layout", "dm_leaderboards_view"), this);
		mList = (ListView) findViewById(context.resId("id", "leaderboards"));
		// The header is inflated against the list so it gets list layout params, but passing false
		// leaves it unattached until addHeaderView.
		mMyScore = inflater.inflate(context.resId("layout", "dm_myscore_headview_layout"), mList, false);
		// The header is added before showBoard ever calls setAdapter, which older ListView
		// versions require. The false makes the header not selectable.
		mList.addHeaderView(mMyScore, null, false);
	}

	@Override
	public void onInflate() {
	}

	@Override
	public void onSetScene() {
		setTitle(mContext.getString(mContext.resId("string", "dm_leaderboardIconLabel")));
	}

	@Override
	public void onResume() {
		refresh();
	}

	@Override
	public void refresh() {
		new AsyncTask<Void, Void, Integer>() {
			// The request object lives in the task, so onPostExecute reads the result of the very
			// call made in doInBackground.
			QueryScore api = new QueryScore(mContext);

			@Override
			protected Integer doInBackground(Void... params) {
				// The network call runs off the UI thread. Its code decides between the board and
				// a toast.
				return Client.connect(mContext, api);
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == APICode.SUCCESS) {
					showBoard(api.result);
				} else {
					Toast.makeText(mContext, result == APICode.NETWORK_UNREACHABLE ? "Query Score Failed(Not Available Network)"
							: "Query Score Failed.", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	// result: a JSON array of {rank, user-id, user-nickname, score}, best first
	void showBoard(String result) {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject me = null;
		try {
			// Any parse or cast failure ends the loop. The rows read so far are still shown, and
			// the header falls back to "-".
			for (Object row : (JSONArray) JSONValue.parse(result)) {
				rows.add((JSONObject) row);
				// If several rows carry the stored user id, the last one is taken as the player's.
				if (((JSONObject) row).get("user-id").equals(GameCenterPrefences.getUserID()))
					me = (JSONObject) row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The score of the latest game comes from preferences, not from the server. It shows as
		// "-" when none is stored.
		Long thisScore = GameCenterPrefences.getMeThisScore();
		setText(mMyScore, "myscore_username", GameCenterPrefences.getNickname());
		setText(mMyScore, "myscore_rank", "Rank: " + (me == null ? "-" : me.get("rank")));
		setText(mMyScore, "myscore_topscore", "Best: " + (me == null ? "-" : me.get("score")));
		setText(mMyScore, "myscore_thisscore", "This Time: " + (thisScore == null ? "-" : thisScore));

		final JSONObject myRow = me;
		// The resource id 0 is never used, because getView inflates the list item layout itself.
		mList.setAdapter(new ArrayAdapter<JSONObject>(mContext, 0, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(
						mContext.resId("layout", "dm_leaderboard_listitem"), parent, false);
				JSONObject row = getItem(position);
				setText(view, "leaderboarder_nickname", (String) row.get("user-nickname"));
				setText(view, "leaderboarder_score", String.valueOf(row.get("score")));
				// Rows are compared by identity with the player's row. The else branch clears the
				// highlight that a recycled convertView may still carry from an earlier row.
				if (row == myRow)
					view.setBackgroundResource(mContext.resId("color", "dm_me"));
				else
					view.setBackgroundResource(0);
				return view;
			}
		});
	}

	/**
	 * Looks up the id by name inside the given row or header, not in the whole scene.
	 */
	void setText(View parent, String id, String text) {
		((TextView) parent.findViewById(mContext.resId("id", id))).setText(text);
	}
}
