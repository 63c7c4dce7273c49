/*
 * Shows the player's nickname and head icon, and sends changes to the server. Each resume calls
 * refresh: the stored nickname is shown at once, then the icon is fetched off the UI thread, with
 * QueryDoodleID run first while the first-open flag is set. A name from ChangeUserNameDialog goes
 * out through submitUsername. takePicture and addPicture start a camera or gallery activity; the
 * result comes back through GameCenterActivity.onActivityResult into onPictureResult, which scales
 * and uploads the picture. A new icon is shown only once the server call succeeds.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ChangeUserHeadIcon;
import com.doodlemobile.gamecenter.api.ChangeUserName;
import com.doodlemobile.gamecenter.api.QueryDoodleID;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.DMUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// the player's profile: nickname and head icon, changed through ChangeUserNameDialog and the two picture dialogs
public class ProfileView extends Scene {

	/**
	 * The two request codes tell camera results from gallery results. onPictureResult ignores any
	 * other code.
	 */
	static final int REQUEST_TAKE_PICTURE = 200001;
	static final int REQUEST_ADD_PICTURE = 200002;
	/**
	 * Pictures are scaled to this square whatever their shape: a 640x480 photo becomes 96x96,
	 * stretched.
	 */
	static final int ICON_SIZE = 96;

	ImageView mHeadImage = null;
	TextView mUserName = null;
	/**
	 * Becomes true once any icon is shown, and is never reset. It chooses ChangeUserPictureDialog2
	 * over ChangeUserPictureDialog.
	 */
	boolean mHasPicture = false;

	public ProfileView(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(context.resId("layout", "dm_profile_view"), this);
		mHeadImage = (ImageView) findViewById(context.resId("id", "my_headimage"));
		mUserName = (TextView) findViewById(context.resId("id", "username_text"));
		findViewById(context.resId("id", "change_username")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ChangeUserNameDialog(mContext, GameCenterPrefences.getNickname()).show();
			}
		});
		findViewById(context.resId("id", "change_usericon")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mHasPicture)
					new ChangeUserPictureDialog2(mContext).show();
				else
					new ChangeUserPictureDialog(mContext).show();
			}
		});
	}

	@Override
	public void onInflate() {
	}

	@Override
	public void onSetScene() {
		setTitle(mContext.getString(mContext.resId("string", "dm_profileIconLabel")));
	}

	@Override
	public void onResume() {
		refresh();
	}

	// the stored nickname, and the head icon the server keeps; at first open the device asks for its user first
	@Override
	public void refresh() {
		// The name is shown again in onPostExecute, because the first-open query may change the
		// stored nickname.
		mUserName.setText(GameCenterPrefences.getNickname());
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs before the user id is read, so the id read next reflects this query.
				if (GameCenterPrefences.getIsFirstOpen())
					Client.connect(mContext, new QueryDoodleID(mContext));
				// Without a user id no icon is fetched, but onPostExecute still refreshes the
				// name.
				if (GameCenterPrefences.getUserID() == null)
					return null;
				byte[] icon = FetchManager.getImageFromNet(DMUtils.getHeadIconImageUri(GameCenterPrefences.getUserID()));
				// Missing or undecodable bytes give null, which keeps the current icon.
				return icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
			}

			@Override
			protected void onPostExecute(Bitmap icon) {
				mUserName.setText(GameCenterPrefences.getNickname());
				if (icon != null)
					showPicture(icon);
			}
		}.execute();
	}

	void showPicture(Bitmap icon) {
		mHeadImage.setImageBitmap(icon);
		mHasPicture = true;
	}

	void failed(String what, int result) {
		// Builds messages such as "Change Name Failed." or "Change Picture Failed(Not Available
		// Network)".
		Toast.makeText(mContext, what + (result == APICode.NETWORK_UNREACHABLE ? " Failed(Not Available Network)" : " Failed."),
				Toast.LENGTH_SHORT).show();
	}

	public void submitUsername(final String name) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return Client.connect(mContext, new ChangeUserName(mContext, name));
			}

			@Override
			protected void onPostExecute(Integer result) {
				// On success the nickname is read back from GameCenterPrefences instead of using
				// the name argument.
				if (result == APICode.SUCCESS)
					mUserName.setText(GameCenterPrefences.getNickname());
				else
					failed("Change Name", result);
			}
		}.execute();
	}

	public void takePicture() {
		pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
	}

	public void addPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		pick(intent, REQUEST_ADD_PICTURE);
	}

	// a new picture, from the camera or the gallery
	public void changePicture() {
		new ChangeUserPictureDialog(mContext).show();
	}

	void pick(Intent intent, int requestCode) {
		try {
			// mContext is the activity, so the result arrives in its onActivityResult, which
			// passes it to onPictureResult.
			mContext.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// Thrown when no installed app handles the intent.
			Toast.makeText(mContext, "No App For Pictures", Toast.LENGTH_SHORT).show();
		}
	}

	// the picture handed back by the camera (a bitmap) or the gallery (a uri) becomes the head icon
	void onPictureResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancelled picker and an empty result all end here without a
		// message.
		if ((requestCode != REQUEST_TAKE_PICTURE && requestCode != REQUEST_ADD_PICTURE)
				|| resultCode != Activity.RESULT_OK || data == null)
			return;
		Bitmap picture = null;
		try {
			if (requestCode == REQUEST_TAKE_PICTURE) {
				// The camera intent sets no output file, so the result carries a small bitmap
				// under the "data" extra.
				picture = (Bitmap) data.getExtras().get("data");
			} else {
				InputStream in = mContext.getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			// Any read or decode failure leaves picture null and falls through to the toast below.
			e.printStackTrace();
		}
		if (picture == null) {
			failed("Read Picture", APICode.ERROR);
			return;
		}
		// Scaling and PNG encoding run on the UI thread. The task then only uploads the bytes.
		final Bitmap icon = Bitmap.createScaledBitmap(picture, ICON_SIZE, ICON_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		final byte[] bytes = out.toByteArray();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return Client.connect(mContext, new ChangeUserHeadIcon(mContext, bytes));
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The local picture is shown only after the upload succeeds. On failure it is
				// dropped and the old icon stays.
				if (result == APICode.SUCCESS)
					showPicture(icon);
				else
					failed("Change Picture", result);
			}
		}.execute();
	}
}
