/*
 * An instantaneous timeline step, fired once at its time; subclasses override execute.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class Trigger extends TrailerController {
	
	protected long executetime;
	
	public Trigger(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	public Trigger(IContext context) {
		super(context);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		// The time comes from attribute t and is 0 when the attribute is absent; the context-only
		// constructor also leaves it at 0.
		executetime = attrs.getAttributeIntValue(null, "t", 0);
	}
	
	public long getTriggerTime() {
		return executetime;
	}
	
	public void execute() {
		
	}
}
