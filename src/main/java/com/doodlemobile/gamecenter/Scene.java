/*
 * Base for the layouts shown inside GameCenterActivity; subclasses supply the refresh, resume,
 * set-up and inflate hooks. setScene() calls onSetScene() and then onResume() by way of resume().
 */
package com.doodlemobile.gamecenter;

import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class Scene extends RelativeLayout{
	
	/**
	 * Neither constructor assigns this field, so a subclass must set it before setTitle() is
	 * called.
	 */
	protected GameCenterActivity mContext;

	public Scene(GameCenterActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Scene(GameCenterActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScene() 
	{
		onSetScene();
		resume();
	}
	
	public void resume()
	{
		onResume();
	}
	
	public abstract void refresh();
	
	public void setTitle(String title)
	{
		mContext.setTitle(title);
	}
	
	public abstract void onResume();
	public abstract void onSetScene();
	public abstract void onInflate();
}
