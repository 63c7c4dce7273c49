package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * An animation view that reports a click (a press and a release inside it) to its handler while enabled.
 * With {@code down="@id/..."} it shows that action while it is pressed.
 */
public class Button extends AnimationView {

	public interface IButtonClickHandler {
		void onButtonClick(Button b);
	}

	public IButtonClickHandler handler;

	private boolean enabled = true;
	private final int downAction;
	private int upAction = -1;

	public Button(IContext context, AttributeSet attrs) {
		super(context, attrs);
		downAction = attrs.getAttributeResourceValue(null, "down", -1);
		setOnClickListener(new BasketOnClickListener() {
			@Override
			public void onClick() {
				if (enabled && handler != null)
					handler.onButtonClick(Button.this);
			}
		});
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionHelper helper) {
		boolean handled = super.onTouchEvent(helper);
		if (downAction != -1) {
			boolean pressed = inside && enabled;
			if (pressed && upAction == -1) {
				upAction = getAction();
				changeAction(downAction);
			} else if (!pressed && upAction != -1) {
				changeAction(upAction);
				upAction = -1;
			}
		}
		return handled;
	}
}
