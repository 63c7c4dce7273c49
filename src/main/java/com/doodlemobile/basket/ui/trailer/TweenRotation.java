/*
 * Rotates a view by a relative amount: the rotation attribute is added to whatever rotation the
 * view has when the tween begins.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

public class TweenRotation extends Tween {

	int viewId;
	float rotation;
	float startrotation;

	UIView target;

	public TweenRotation(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}

	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		rotation = attrs.getAttributeFloatValue(null, "rotation", 0);
	}

	public void prepare(UIView root) {
		if (viewId == -1) {
			target = null;
		} else {
			target = root.findViewById(viewId);
		}
		if (target == null) {
			throw new RuntimeException("");
		}
	}

	public void onBegin() {
		startrotation = target.getRotation();
	}

	public void onEnd() {
		// Ends exactly at start plus rotation, even when update never ran or the duration is 0.
		target.setRotation(startrotation + rotation);
	}

	public void update(long delta, long time) {
		if (duration == 0)
			return;
		// Example: start 30, rotation 90, duration 300 and time 100 give 30 + 90*100/300 = 60.
		float future_rot = startrotation + rotation * time / duration;
		target.setRotation(future_rot);
	}

}
