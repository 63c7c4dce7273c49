/*
 * Holds one view's layout values (width, height, rx, ry, sx, sy and two anchor pairs, one plain
 * and one for the parent), either left at their defaults or read from an XML attribute set.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public final class LayoutParams
{
	public float width                    = 0;
	public float height                   = 0;
	public float rx                       = 0;
	public float ry                       = 0;
	/**
	 * sx and sy start at 1 while every other field starts at 0, so a view built with the
	 * no-argument constructor differs from an all-zero one.
	 */
	public float sx                       = 1;
	public float sy                       = 1;
	public float anchorx                  = 0;
	public float anchory                  = 0;
	public float parentanchorx            = 0;
	public float parentanchory            = 0;
	
	public LayoutParams(){
	}
	public LayoutParams(IContext context, AttributeSet attrs){
		initFromAttributes(context, attrs);
	}
	/**
	 * Each lookup passes the field's current value as its default, so a missing attribute keeps
	 * the initializer value; names are read with a null namespace, so they must appear unprefixed,
	 * such as layout_width.
	 */
	private void initFromAttributes(IContext context, AttributeSet attrs){
		width  = attrs.getAttributeFloatValue(null, "layout_width", width);
		height = attrs.getAttributeFloatValue(null, "layout_height", height);
		rx  = attrs.getAttributeFloatValue(null, "layout_rx", rx);
		ry  = attrs.getAttributeFloatValue(null, "layout_ry", ry);
		sx     = attrs.getAttributeFloatValue(null, "layout_sx", sx);
		sy     = attrs.getAttributeFloatValue(null, "layout_sy", sy);
		anchorx = attrs.getAttributeFloatValue(null, "layout_anchorx", anchorx);
		anchory = attrs.getAttributeFloatValue(null, "layout_anchory", anchory);
		parentanchorx = attrs.getAttributeFloatValue(null, "layout_parentanchorx", parentanchorx);
		parentanchory = attrs.getAttributeFloatValue(null, "layout_parentanchory", parentanchory);
	}
}
