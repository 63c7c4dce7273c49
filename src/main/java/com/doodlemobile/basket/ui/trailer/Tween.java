/*
 * Base for timed steps with a start and a duration; Trailer calls onBegin at the start, update
 * with the time since the start on each frame, and onEnd at start plus duration.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class Tween extends TrailerController {
	
	protected long starttime;
	protected long duration;
	
	public Tween(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		starttime = attrs.getAttributeIntValue(null, "startt", 0);
		// t overrides startt when both are given: startt 100 with t 50 starts at 50, while startt
		// alone starts at 100.
		starttime = attrs.getAttributeIntValue(null, "t", (int) starttime);
		duration = attrs.getAttributeIntValue(null, "d", 0);
	}
	
	public long getStartTime() {
		return starttime;
	}
	
	public long getEndTime() {
		return starttime + duration;
	}
	
	public void onBegin() {
		
	}
	
	public void onEnd() {
		
	}
	
	public void update(long delta, long time) {
		
	}
}
