/*
 * A dialog shown when the player has no photo. It offers two choices, taking a new picture or
 * adding an existing one, and forwards the choice to the hosting activity's profile. The layout
 * and buttons are resolved by resource name, and each button closes the dialog after its profile
 * call.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserPictureDialog extends Dialog{
	TextView mTextCurrentName = null;
	EditText mEditText = null;
	GameCenterActivity mActivity = null;
	
	public ChangeUserPictureDialog(Context context){
		super(context);
		// Throws ClassCastException unless the context is a GameCenterActivity, whose profile both
		// buttons call.
		mActivity = (GameCenterActivity) context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be removed before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                getContext()).mPackageName, "layout", "dm_nophoto_choose_dialog"));
		findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "take_picture")).setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				// The profile call runs before dismiss, so the action starts while the dialog is
				// still showing.
				mActivity.mProfile.takePicture();
				dismiss();
			}
			
		});
		
		findViewById(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "addPicture")).setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				mActivity.mProfile.addPicture();
				dismiss();
			}
			
		});
		
	}

}
