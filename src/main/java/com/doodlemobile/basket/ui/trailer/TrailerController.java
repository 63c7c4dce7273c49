/*
 * Base for every timeline step: subclasses read their attributes in the constructor and bind views
 * in prepare; rInflate is a hook for child XML that this base ignores.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import org.xmlpull.v1.XmlPullParser;

public class TrailerController {
	public TrailerController(IContext context, AttributeSet attrs) {
		this(context);
	}
	public TrailerController(IContext context) {
	}
	
	public void rInflate(XmlPullParser parser, AttributeSet attrs) {
		return;
	}
	
	public void prepare(UIView root) {
		
	}
}
