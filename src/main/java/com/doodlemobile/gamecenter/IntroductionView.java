/*
 * A Scene that inflates the dm_introduction_view layout into itself, finding the layout id by name
 * through ResourceFileManager with the package name from DoodleMobileSettings; its lifecycle hooks
 * are empty.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class IntroductionView extends Scene{
	
	public static final String TAG = "IntroductionView";
	
	public static final int HANDLER_RESET_SCREEN = 1001;
	
	RelativeLayout mView;
	
	/**
	 * This constructor inflates no layout, so mView stays null.
	 */
	public IntroductionView(GameCenterActivity context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public IntroductionView(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this is passed as the root, the layout is attached here and inflate returns that
		// root, so mView refers to this view.
		mView = (RelativeLayout) inflater.inflate(
				ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(getContext()).mPackageName, "layout",
						"dm_introduction_view"), this);
	}
	
	public void onInflate()
	{
		
	}
	
	public void onResume()
	{
		
	}
	
	@Override
	public void onSetScene() {
		
	}
	
	public void refresh()
	{
		
	}

}
