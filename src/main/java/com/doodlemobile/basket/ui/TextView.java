/*
 * Draws a single text label through a Font.State. The caller-side fields, mostly prefixed with l,
 * are set directly. Each setter then posts a message, and handleRenderMessage copies the value
 * into the render-side fields that render reads. measure sizes the text with the font. onLayout
 * posts the rounded centre and size and asks for a text rebuild. render translates, scales and
 * rotates before drawing with alpha-premultiplied colour.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Font;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor;

public class TextView extends UIView implements Snapshot, RenderQueue.RenderMessageHandler, TweenColor.Target{
	final static int MSG_TEXT = 0;
	final static int MSG_UPDATETEXT = 1;
	final static int MSG_X = 2;
	final static int MSG_Y = 3;
	final static int MSG_RED = 4;
	final static int MSG_GREEN = 5;
	final static int MSG_BLUE = 6;
	final static int MSG_ALPHA = 7;
	final static int MSG_ROTATION = 8;
	final static int MSG_WIDTH = 9;
	final static int MSG_HEIGHT = 10;
	final static int MSG_BMULTILINE = 11;
	final static int MSG_SCALE=13;
	
	final static int MSG_DRAWABLE = 20;
	
	protected IContext mContext;
	protected Font font;
	/**
	 * Glyph capacity passed to Font.createState.
	 */
	protected int maxlen = 10;
	
	/**
	 * Render-side glyph state; swapped in through MSG_DRAWABLE.
	 */
	protected Font.State drawable;
	boolean bmultiline = false;
	
	/**
	 * Caller-side colour, returned by the getters used by colour tweens.
	 */
	float lred = 1.f, lgreen = 1.f, lblue = 1.f, lalpha = 1.f;
	protected float lscale;
	/**
	 * Render-side copies, written only from handleRenderMessage after construction.
	 */
	float x, y, red = 1.f, green = 1.f, blue = 1.f, alpha = 1.f, rotation;
	float width, height, l_lineheight;
	boolean r_bmultiline = false;
	CharSequence text;
	protected CharSequence r_text;
	float line_height;
	
	public TextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initFromAttributes(context, attrs);
	}
	
	public TextView(IContext context, Font fr, int maxlen) {
		super(context);
		mContext = context;
		font = fr;
		this.maxlen = maxlen;
		
		// Set directly because no render message has been posted yet.
		this.rotation = lrotation;
		drawable = fr.createState(maxlen);
	}
	
	private void initFromAttributes(IContext context, AttributeSet attrs) {
		font = Font.loadResource(context,attrs.getAttributeResourceValue(null, "font", 0));
		lred = red = attrs.getAttributeFloatValue(null, "red", 1);
		lgreen = green = attrs.getAttributeFloatValue(null, "green", 1);
		lblue = blue = attrs.getAttributeFloatValue(null, "blue", 1);
		lalpha = alpha = attrs.getAttributeFloatValue(null, "alpha", 1);
		lscale = scale = attrs.getAttributeFloatValue(null, "scale", 1);
		
		maxlen = attrs.getAttributeIntValue(null, "maxlen", maxlen);
		drawable = font.createState(maxlen);
		
		r_bmultiline = bmultiline = attrs.getAttributeBooleanValue(null, "multiline", false);
		
		text = attrs.getAttributeValue(null, "text");
		// Render-side wrap width starts at the layout-param width until layout posts MSG_WIDTH.
		width = mLayoutParams.width;
		height = mLayoutParams.height;
		
		l_lineheight = line_height = attrs.getAttributeFloatValue(null, "line_height", 0);
		
		// Without a text attribute r_text stays null, so MSG_UPDATETEXT does nothing.
		if(text != null) {
			setText(text);
		}
	}
	
	public void setFont(Font fr) {
		font = fr;
		
		// The new state is posted rather than assigned, and setText then posts text and rebuild
		// messages after it so the new state gets filled.
		mContext.postMessage(this, MSG_DRAWABLE, 0, fr.createState(maxlen));
		
		setText(text);
	}
	
	public void setText(CharSequence seq) {
		text = seq;
		
		// Text is posted before the rebuild so the rebuild uses it; requestLayout follows because
		// the size may change.
		mContext.postMessage(this, MSG_TEXT, 0, seq);
		mContext.postMessage(this, MSG_UPDATETEXT, 0, null);
		
		requestLayout();
	}

	@Override
	public void setRotation(float r) {
		lrotation = r;
		
		mContext.postMessage(this, MSG_ROTATION, Float.floatToIntBits(r), null);
	}
	
	@Override
	public void measure() {
		// With null text the measured size is left unchanged; multiline wraps to the default width
		// with l_lineheight.
		if(text != null) {
			if(bmultiline) {
				final float w = getDefaultWidth();
				setMeasuredSize(w, font.getMultilineTextHeight(text, w, l_lineheight));
			}
			else
				setMeasuredSize(font.getTextWidth(text), font.getTextHeight(text));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, float l, float t, float r,
			float b) {
		super.onLayout(changed, l, t, r, b);
		if(changed) {
			// Centre rounded to whole units. Example: l=10, r=31 gives 20.5, which rounds to 21.
			float lx = Math.round((l + r) / 2);
			float ly = Math.round((t + b) / 2);
			
			mContext.postMessage(this, MSG_X, Float.floatToIntBits(lx), null);
			mContext.postMessage(this, MSG_Y, Float.floatToIntBits(ly), null);
			
			mContext.postMessage(this, MSG_WIDTH, Float.floatToIntBits(r - l), null);
			mContext.postMessage(this, MSG_HEIGHT, Float.floatToIntBits(b - t), null);
			
			// Rebuilds the text so multiline wrapping follows the new width.
			mContext.postMessage(this, MSG_UPDATETEXT, 0, null);
		}
	}
	
	public void setColorMask(float r, float g, float b, float a) {
		lred = r;
		lgreen = g;
		lblue = b;
		lalpha = a;
		
		mContext.postMessage(this, MSG_RED, Float.floatToIntBits(lred), null);
		mContext.postMessage(this, MSG_GREEN, Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, MSG_BLUE, Float.floatToIntBits(lblue), null);
		mContext.postMessage(this, MSG_ALPHA, Float.floatToIntBits(lalpha), null);
	}


	@Override
	public void setColorMask(float r, float g, float b) {
		lred = r;
		lgreen = g;
		lblue = b;
		
		mContext.postMessage(this, MSG_RED, Float.floatToIntBits(lred), null);
		mContext.postMessage(this, MSG_GREEN, Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, MSG_BLUE, Float.floatToIntBits(lblue), null);
	}

	@Override
	public void setAlpha(float a) {
		lalpha = a;
		
		mContext.postMessage(this, MSG_ALPHA, Float.floatToIntBits(lalpha), null);
	}
	
	public void setScale(float s) {
		lscale = s;
		
		mContext.postMessage(this, MSG_SCALE, Float.floatToIntBits(lscale), null);
	}

	@Override
	public float getRed() {
		return lred;
	}

	@Override
	public float getGreen() {
		return lgreen;
	}

	@Override
	public float getBlue() {
		return lblue;
	}

	@Override
	public float getAlpha() {
		return lalpha;
	}

	@Override
	public void commit(RenderQueue q) {
		super.commit(q);
		
		// Only visible labels are queued for rendering.
		if(mVisible) {
			q.add(this);
		}
	}
	
	@Override
	public void activeResources() {
		super.activeResources();
		
		font.activeResources();
	}
	
	public void handleRenderMessage(int message, int arg1, Object obj) {
		switch(message) {
		case MSG_TEXT: {
			r_text = (CharSequence)obj;
		} break;
		case MSG_UPDATETEXT: {
			if(r_text == null) break;
			if(r_bmultiline) {
				drawable.setMultilineText(r_text, width, line_height);
			} else {
				drawable.setText(r_text);
			}
		} break;
		case MSG_X: {
			x = Float.intBitsToFloat(arg1);
		} break;
		case MSG_Y: {
			y = Float.intBitsToFloat(arg1);
		} break;
		case MSG_RED: {
			red = Float.intBitsToFloat(arg1);
		} break;
		case MSG_GREEN: {
			green = Float.intBitsToFloat(arg1);
		} break;
		case MSG_BLUE: {
			blue = Float.intBitsToFloat(arg1);
		} break;
		case MSG_ALPHA: {
			alpha = Float.intBitsToFloat(arg1);
		} break;
		case MSG_ROTATION: {
			rotation = Float.intBitsToFloat(arg1);
		} break;		
		case MSG_WIDTH: {
			width = Float.intBitsToFloat(arg1);
		} break;
		case MSG_HEIGHT: {
			height = Float.intBitsToFloat(arg1);
		} break;	
		case MSG_BMULTILINE: {
			r_bmultiline = arg1 != 0;
		} break;
		case MSG_SCALE: {
			scale = Float.intBitsToFloat(arg1);
		} break;
		
		case MSG_DRAWABLE: {
			drawable = (Font.State)obj;
		} break;
		
		}
	}

	@Override
	public void release() {
		//do nothing
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		font.loadNeededResources(gl);
	}

	/**
	 * Render-side scale; lscale is the caller-side value.
	 */
	float scale = 1;
	
	@Override
	public void render(GLCommon gl, MatrixStack stack) {
		// Translate, scale, then rotation are applied about the rounded centre; the single pop
		// balances the push.
		stack.push();
		stack.push_translate(x, y);
		stack.push_scale(scale);
		stack.push_rotation(rotation);
		// Colour is premultiplied by alpha. Example: red 1 with alpha 0.5 draws red 0.5.
		drawable.render(gl, stack, null, red*alpha, green*alpha, blue*alpha, alpha);
		stack.pop();
	}
}
