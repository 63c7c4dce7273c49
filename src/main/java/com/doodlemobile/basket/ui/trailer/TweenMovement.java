/*
 * Moves a view by changing rx and ry in its LayoutParams over the tween's duration. Only the axes
 * whose endx or endy attribute is present move, and start coordinates not given in XML are taken
 * from the current layout at each begin. Each change calls requestLayout on the target.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

public class TweenMovement extends Tween {
	
	private final static int STARTX_SPECIED  = 1;
	private final static int STARTY_SPECIED  = 2;
	private final static int ENDX_SPECIED    = 4;
	private final static int ENDY_SPECIED    = 8;

	
	/**
	 * Bits recording which of startx, starty, endx and endy were given in XML.
	 */
	int specflag = 0;
	
	int viewId;
	int movementType;
	float startx, starty;
	float endx, endy;
	
	UIView target;
	
	public TweenMovement(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		movementType = attrs.getAttributeIntValue(null, "type", 0);
		
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String attrName = attrs.getAttributeName(i);
			
			if (attrName.equals("startx")) {
				specflag |= STARTX_SPECIED;
				startx = attrs.getAttributeFloatValue(i, 0);
			} else if (attrName.equals("starty")) {
				specflag |= STARTY_SPECIED;
				starty = attrs.getAttributeFloatValue(i, 0);
			} else if (attrName.equals("endx")) {
				specflag |= ENDX_SPECIED;
				endx= attrs.getAttributeFloatValue(i, 0);
			} else if (attrName.equals("endy")) {
				specflag |= ENDY_SPECIED;
				endy= attrs.getAttributeFloatValue(i, 0);
			} 
		}
	}
	
	public void prepare(UIView root) {
		if (viewId != -1)
			target = root.findViewById(viewId);
		else 
			target = null;
		// Throws when viewid is absent or the view is not found, so the hooks can use target
		// without checks.
		if (target == null) {
			throw new RuntimeException("");
		}
	}
	
	public void onBegin() {
		LayoutParams params = target.getLayoutParams();
		
		if ((specflag & STARTX_SPECIED) == 0) {
			// A start not given in XML follows wherever the view is when the tween begins, so a
			// run after earlier moves continues from that position.
			startx = params.rx;
		}
		
		if ((specflag & STARTY_SPECIED) == 0) {
			starty = params.ry;
		}
	}
	
	public void onEnd() {
		LayoutParams params = target.getLayoutParams();

		boolean updateLayout = false;
		
		if ((specflag & ENDX_SPECIED) != 0) {
			updateLayout = true;
			params.rx = endx;
		}
		if ((specflag & ENDY_SPECIED) != 0) {
			updateLayout = true;
			params.ry = endy;
		}
		
		if (updateLayout) {
			target.requestLayout();
		}
	}
	
	public void update(long delta, long time) {
		if (duration == 0) return;
		LayoutParams params = target.getLayoutParams();
		
		boolean updateLayout = false;
		
		if ((specflag & ENDX_SPECIED) != 0) {
			updateLayout = true;
			// Linear blend: startx 0, endx 100, duration 400 and time 100 give (100*100 +
			// 0*300)/400 = 25.
			params.rx = (endx * time + startx * (duration-time)) / duration;
		}
		if ((specflag & ENDY_SPECIED) != 0) {
			updateLayout = true;
			params.ry = (endy * time + starty * (duration-time)) / duration;
		}
		
		if (updateLayout) {
			target.requestLayout();
		}
		
	}
}
