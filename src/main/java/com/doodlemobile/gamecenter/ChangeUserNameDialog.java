/*
 * A dialog that lets the player change their nickname. It shows the current name, reads a new one
 * from a text field, and hands it to the hosting activity's profile when OK is pressed. The layout
 * and each view are looked up by resource name under the configured package name. The hosting
 * activity is captured in the constructor, and the views are wired up in onCreate.
 */
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChangeUserNameDialog extends Dialog{
	String mNickName = null;
	Context mContext = null;
	TextView mTextCurrentName = null;
	EditText mEditText = null;
	GameCenterActivity mActivity = null;
	
	public ChangeUserNameDialog(Context context, String nickname){
		super(context);
		// The cast throws ClassCastException unless the dialog is created from a
		// GameCenterActivity, and the OK handler depends on this reference.
		mActivity = (GameCenterActivity) context;
		mNickName = nickname;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(
                getContext()).mPackageName, "layout", "dm_alert_dialog_text_entry"));
		
		mTextCurrentName = (TextView)findViewById(ResourceFileManager.getResourceId(
				DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "current_username"));
		
		mEditText = (EditText)findViewById(ResourceFileManager.getResourceId(
				DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "username_edit"));
		
		Button ok = (Button)findViewById(ResourceFileManager.getResourceId(
				DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "ok"));
		
		ok.setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				// The text is passed exactly as typed, including an empty string. Any validation
				// is left to submitUsername, and the dialog closes either way.
				mActivity.mProfile.submitUsername(mEditText.getEditableText().toString());
				dismiss();
			}
			
		});
		
		
		Button cancel = (Button)findViewById(ResourceFileManager.getResourceId(
				DoodleMobileSettings.getInstance(
                  getContext()).mPackageName, "id", "cancel"));
		cancel.setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View view) {
				dismiss();
			}
			
		});
		
		// The label is filled only after the views are looked up, so the nickname given to the
		// constructor is shown each time the dialog is created.
		mTextCurrentName.setText(mNickName);
		
	}

}
