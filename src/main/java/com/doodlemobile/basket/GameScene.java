/*
 * Base scene whose hooks do nothing by default, so subclasses override only the loading, update,
 * render-queue commit, resize and touch steps they need.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class GameScene {
	
	protected IContext mContext; 
	
	public GameScene(IContext context){
		mContext = context;
	}
	
	public void loadNeededResource(GLCommon gl){};
	
	public void update(long intervalTime){}
	
	public void activeResources(){}
	
	public void commit(RenderQueue renderQueue){}
	
	public void onSurfaceChanged(int width, int height){}
	
	/**
	 * Touch input passes through here before reaching onTouchEvent, which by default reports the
	 * event as not handled.
	 */
	public boolean dispatchTouchEvent(MotionHelper motion){
		return onTouchEvent(motion);
	}
	
	public boolean onTouchEvent(MotionHelper motion){
		return false;
	}
}
