/*
 * Buffers touch and key events in thread-safe queues and replays them later in time order, passing
 * each touch along a chain of receivers. pushTouchEvent and pushKeyEvent only enqueue, and
 * processEvents drains both queues by merging them on event time. A touch goes to the decor view,
 * then the UI view, then the scene in normalized coordinates, and finally the touch handler,
 * stopping at the first receiver that reports it handled. Keys go only to the key handler.
 */
package com.doodlemobile.basket;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class InputManager {

	IContext mContext;
	
	public InputManager(IContext context)
	{
		mContext = context;
	}
	
	public static interface ITouchdownHandler{
		public void onTouchEvent(MotionHelper e);
	}
	
	public static interface IKeydownHandler{
		public void onKeyEvent(KeyEvent e);
	}
	
	protected UIView mDecorView;

	
	protected UIView mView;

	
	protected GameScene mScene;


	protected IKeydownHandler keyHandler;


	protected ITouchdownHandler touchHandler;


	public void setDecorView(UIView view)
	{
		mDecorView = view;
	}
	
	public void setUIView(UIView view) {
		mView = view;
		
	}


	public void setGameScene(GameScene scene) {
		mScene = scene;
	}


	public void setKeyHandler(IKeydownHandler handler) {
		keyHandler = handler;
	}


	public void setTouchHandler(ITouchdownHandler handler)
	{
		touchHandler = handler;
	}


	public void processTouchEvent(MotionHelper e) {
		boolean handled = false;
		if(mDecorView != null)
			handled = mDecorView.dispatchTouchEvent(e);
		if(!handled && mView != null)
			handled = mView.dispatchTouchEvent(e);
		if(!handled && mScene != null) 
		{
			// Maps surface pixels to the 0..1 range and then centers them: on an 800-wide surface,
			// x=600 becomes 0.75 and then 0.25. The two views above received pixel coordinates.
			// This mutates e, so the fallback touch handler also sees the centered scene
			// coordinates.
			e.scaleLocation(1f/mContext.getSurfaceWidth(), 1f/mContext.getSurfaceHeight());
			e.offsetLocation(-0.5f, -0.5f);
			handled = mScene.dispatchTouchEvent(e);
		}
		if(!handled && touchHandler != null)
		{
			touchHandler.onTouchEvent(e);
		}
	}


	public void processKeyEvent(KeyEvent e) {
		if(keyHandler != null)
		{
			keyHandler.onKeyEvent(e);
		}
	}
	

	ConcurrentLinkedQueue<MotionHelper> touch_events = new ConcurrentLinkedQueue<MotionHelper>();
	ConcurrentLinkedQueue<KeyEvent> key_events = new ConcurrentLinkedQueue<KeyEvent>();
	
	public void processEvents()
	{
		MotionHelper t = touch_events.poll();
		KeyEvent k = key_events.poll();
		while(t != null || k != null)
		{
			// Merges the two queues by event time, and a key wins a tie. Once one queue is empty,
			// the other is drained alone, and events pushed during the loop are processed too.
			if(t == null || ( k != null && k.getEventTime() <= t.getEventTime()) )
			{
				processKeyEvent(k);
				k = key_events.poll();
			}
			else
			{
				processTouchEvent(t);
				t = touch_events.poll();
			}
		}
	}
	
	public void pushTouchEvent(MotionEvent e)
	{
		// The platform event is copied into a new MotionHelper, so the queue holds its own object
		// for the later dispatch.
		MotionHelper h = new MotionHelper();
		h.assign(e);
		touch_events.add(h);
	}
	
	public void pushKeyEvent(KeyEvent e)
	{
		key_events.add(e);
	}
	
	
	public void onPause()
	{
		// Pause and resume discard only pending touches; queued key events survive and are
		// delivered on the next processEvents.
		touch_events.clear();
	}
	
	public void onResume()
	{
		touch_events.clear();
	}
	
	public void ignoreEvents()
	{
		while(touch_events.poll() != null);
		while(key_events.poll() != null);
	}


}
