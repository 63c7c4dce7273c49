package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * A group that draws its children in its own scope, so that moving or rotating the panel moves its children.
 * With {@code touchmask="true"} it takes the touches inside it that none of its children takes.
 */
public class Panel extends UIViewGroup {
	protected boolean bTouchMask = false;

	public Panel(IContext ctx, AttributeSet attrs) {
		super(ctx, attrs);
		bTouchMask = attrs.getAttributeBooleanValue(null, "touchmask", false);
	}

	public Panel(IContext ctx) {
		super(ctx);
	}

	@Override
	public void commit(RenderQueue queue) {
		if (!mVisible)
			return;
		RenderCommands.commitEnterScope(queue, this);
		super.commit(queue);
		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public boolean onTouchEvent(MotionHelper helper) {
		return bTouchMask || super.onTouchEvent(helper);
	}
}
