/*
 * Fades a view's color mask and alpha between start and end values over the tween's duration. Each
 * of the attributes sr, sg, sb, sa, er, eg, eb, ea that is present sets a bit in specflag. onBegin
 * fills start values not given in XML from the target, update blends only the parts whose end was
 * given, and onEnd sets them to the end values. Changes reach the target and, through UIViewGroup,
 * its visible descendants that implement Target.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;

public class TweenColor extends Tween {

	/**
	 * Views implementing this receive color and alpha changes; views that do not are still walked
	 * for their children if they are groups.
	 */
	public interface Target {
		void setColorMask(float r, float g, float b);
		float getRed();
		float getGreen();
		float getBlue();
		void setAlpha(float alpha);
		float getAlpha();
	}
	
	private final static int START_RGB_SPECIED  = 1;
	private final static int START_ALPHA_SPECIED = 2;
	private final static int END_RGB_SPECIED = 4;
	private final static int END_ALPHA_SPECIED   = 8;
	
	/**
	 * Bit set recording which start and end parts came from XML; only attribute reading writes it.
	 */
	int specflag = 0;
	
	int viewId;
	int movementType;
	float startr = 1, startg = 1, startb = 1, starta;
	float endr = 1, endg = 1, endb = 1, enda;
	
	UIView target;
	
	public TweenColor(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		movementType = attrs.getAttributeIntValue(null, "type", 0);
		
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String attrName = attrs.getAttributeName(i);
			
			if (attrName.equals("sa")) {
				specflag |= START_ALPHA_SPECIED;
				starta = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("ea")) {
				specflag |= END_ALPHA_SPECIED;
				enda = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("sr")) {
				// Any one of sr, sg or sb marks the whole start color as given, so a missing
				// channel keeps its default of 1 instead of the target's current value.
				specflag |= START_RGB_SPECIED;
				startr = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("sg")) {
				specflag |= START_RGB_SPECIED;
				startg = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("sb")) {
				specflag |= START_RGB_SPECIED;
				startb = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("er")) {
				specflag |= END_RGB_SPECIED;
				endr = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("eg")) {
				specflag |= END_RGB_SPECIED;
				endg = attrs.getAttributeFloatValue(i, 1.0f);
			} else if (attrName.equals("eb")) {
				specflag |= END_RGB_SPECIED;
				endb = attrs.getAttributeFloatValue(i, 1.0f);
			}
		}
	}
	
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
	
	public void onBegin() {
		// Start values not given in XML are read from the target at every begin, or taken as 1
		// when the target is not a Target.
		if ((specflag & START_RGB_SPECIED) == 0) {
			if (target instanceof Target) {
				Target targ = (Target) target;
				startr = targ.getRed();
				startg = targ.getGreen();
				startb = targ.getBlue();
			} else {
				startr = 1;
				startg = 1;
				startb = 1;
			}
		}
		if ((specflag & START_ALPHA_SPECIED) == 0) {
			if (target instanceof Target) {
				starta = ((Target) target).getAlpha();
			} else {
				starta = 1;
			}
		}
	}
	
	void setColorMask(UIView target, float r, float g, float b) {
		if (target instanceof Target) {
			((Target)target).setColorMask(r, g, b);
		}
		if (target instanceof UIViewGroup) {
			UIViewGroup group = (UIViewGroup) target;
			for (int i = 0; i < group.getChildCount(); ++i) {
				UIView child = group.getChildAt(i);

				// Hidden children, and everything below them, are skipped.
				if (child.isVisible())
					setColorMask(child, r, g, b);
			}
		}
	}

	void setAlpha(UIView target, float alpha) {
		if (target instanceof Target) {
			((Target)target).setAlpha(alpha);
		}
		if (target instanceof UIViewGroup) {
			UIViewGroup group = (UIViewGroup) target;
			for (int i = 0; i < group.getChildCount(); ++i) {
				UIView child = group.getChildAt(i);

				if (child.isVisible())
					setAlpha(child, alpha);
			}
		}

	}
	
	public void onEnd() {
		// Only parts with an end value are applied, landing exactly on that value even if the last
		// update stopped short of it.
		if ((specflag & END_RGB_SPECIED) != 0) {
			setColorMask(target, endr, endg, endb);
		}
		if ((specflag & END_ALPHA_SPECIED) != 0) {
			setAlpha(target, enda);
		}
	}
	
	public void update(long delta, long time) {
		// A zero duration would divide by zero; in that case onEnd alone sets the final values.
		if (duration == 0) return;
		if ((specflag & END_RGB_SPECIED) != 0) {
			// Linear blend by elapsed time: startr 1, endr 0, duration 200 and time 50 give (0*50
			// + 1*150)/200 = 0.75.
			float r = (endr * time + startr * (duration-time)) / duration;
			float g = (endg * time + startg * (duration-time)) / duration;
			float b = (endb * time + startb * (duration-time)) / duration;
			setColorMask(target, r, g, b);
		}
		if ((specflag & END_ALPHA_SPECIED) != 0) {
			float a = (enda * time + starta * (duration-time)) / duration;
			setAlpha(target, a);
		}
	}
}
