/*
 * At its trigger time, shows or hides the view found by viewid; attribute v gives the visibility
 * and is true when absent.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

public class TriggerSetVisible extends Trigger {
	
	int viewId;
	boolean visibility;
	
	UIView target;
	
	public TriggerSetVisible(IContext context) {
		super(context);
	}

	public TriggerSetVisible(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}

	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		visibility = attrs.getAttributeBooleanValue(null, "v", true);
	}
	
	/**
	 * Throws when viewid is absent or the view is not found, so execute can use target directly.
	 */
	public void prepare(UIView root) {
		if (viewId != -1) {
			target = root.findViewById(viewId);
		} else {
			target = null;
		}
		if (target == null) {
			throw new RuntimeException("");
		}
	}
	
	/**
	 * 动画效果
	 */
	public void execute() {
		/** 设置可显示动画 */
		target.setVisible(visibility);
	}
}
