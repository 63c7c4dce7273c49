/*
 * Shows one friend's name and head icon as a game-center scene. setUser must run before the scene
 * is shown: it looks the friend up among the rows of the friends scene's list and stores a
 * UserInfo, which onSetScene uses for the title and refresh uses for the name and icon. refresh
 * first puts back the placeholder drawable captured at construction. Then, when the friend has an
 * avatar, it fetches and decodes the icon on a background task and shows it only if that friend is
 * still the current one.
 */
package com.doodlemobile.gamecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;

// a friend chosen in the friends scene: name and head icon
public class UserInfoView extends Scene {

	UserInfo mUser = null;
	ImageView mImage = null;
	TextView mName = null;
	Drawable mNoImage = null;

	public UserInfoView(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(context.resId("layout", "dm_userinfo_view"), this);
		mImage = (ImageView) findViewById(context.resId("id", "userimage_view"));
		mName = (TextView) findViewById(context.resId("id", "username_view"));
		// The layout's initial drawable is kept so that refresh can restore it before each icon
		// load; without it a previous friend's icon would stay visible.
		mNoImage = mImage.getDrawable();
	}

	// the friend's row in the friends scene's list tells the name and whether there is a head icon
	public void setUser(String friendId) {
		// Default when no list row matches: no name and no avatar, so refresh shows the
		// placeholder and starts no download.
		mUser = new UserInfo(0, friendId, null, false);
		ListView friends = (ListView) mContext.mScenes[GameCenterActivity.SCENE_FRIENDS].findViewById(
				mContext.resId("id", "moregame_list"));
		ListAdapter adapter = friends.getAdapter();
		// The adapter check ends the loop at once when the friends list has no adapter; there is
		// no break, so a later matching row overwrites an earlier one.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Friends friend = (Friends) adapter.getItem(i);
			if (friendId.equals(friend.getFriendid()))
				mUser = new UserInfo(0, friendId, friend.getFriendname(), friend.getHasavatar());
		}
	}

	@Override
	public void onInflate() {
	}

	@Override
	public void onSetScene() {
		setTitle(mUser.friendname);
	}

	@Override
	public void onResume() {
		refresh();
	}

	@Override
	public void refresh() {
		mName.setText(mUser.friendname);
		mImage.setImageDrawable(mNoImage);
		if (!mUser.friendhavavatar)
			return;
		final UserInfo user = mUser;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				byte[] icon = FetchManager.getImageFromNet(DMUtils.getHeadIconImageUri(user.friendid));
				return icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
			}

			@Override
			protected void onPostExecute(Bitmap icon) {
				// The identity check drops an icon that arrives after setUser has replaced mUser,
				// for example friend A's slow download finishing while friend B is shown.
				if (icon != null && user == mUser)
					mImage.setImageBitmap(icon);
			}
		}.execute();
	}
}
