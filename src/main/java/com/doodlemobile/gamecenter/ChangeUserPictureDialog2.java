/*
 * A dialog shown when the player already has a photo. It offers to keep it or to change it; only
 * the change choice calls the hosting activity's profile. Both buttons are found by resource name
 * under the configured package and close the dialog afterwards.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ChangeUserPictureDialog2 extends Dialog {

	GameCenterActivity mActivity = null;
	
	public ChangeUserPictureDialog2(Context context) {
		super(context);
		// The cast requires a GameCenterActivity context; otherwise construction fails with
		// ClassCastException.
		mActivity = (GameCenterActivity) context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                getContext()).mPackageName, "layout", "dm_hasphoto_choose_dialog"));
		
		findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "usePicture")).setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				// Keeping the current picture needs no profile call, so this choice only closes
				// the dialog.
				dismiss();
			}
			
		});
		
		findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "changePicture")).setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				// The profile's changePicture is called before the dialog is dismissed.
				mActivity.mProfile.changePicture();
				dismiss();
			}
			
		});
		
	}

}
