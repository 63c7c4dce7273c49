/*
 * At its trigger time, switches an AnimationView, found by viewid, to the action resource named by
 * the action attribute.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;

public class TriggerChangeAction extends Trigger {
	
	int viewId;
	int actionid;
	
	AnimationView target;
	
	public TriggerChangeAction(IContext context) {
		super(context);
	}

	public TriggerChangeAction(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}

	private void initWithAttributes(AttributeSet attrs) {
		// Both are read as resource values and are -1 when the attribute is absent.
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		actionid = attrs.getAttributeResourceValue(null, "action", -1);
	}
	
	/**
	 * Throws a RuntimeException when viewid is absent or no AnimationView has been bound, so
	 * execute can use target directly.
	 */
	public void prepare(UIView root) {
		if (viewId != -1) {
			UIView view = root.findViewById(viewId);
			if (view instanceof AnimationView) {
				target = (AnimationView) view;
			}
		} else {
			target = null;
		}
		if (target == null) {
			throw new RuntimeException("");
		}
	}
	
	/**
	 * 动画转换
	 * */
	public void execute() {
		target.changeAction(actionid);
	}
}
