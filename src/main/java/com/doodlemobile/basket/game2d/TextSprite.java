/*
 * Draws text with a Font and acts as its own Drawable, so each snapshot points back at this
 * sprite. Setters change the logic-side fields at once and post messages: code 0 for text, 1 for
 * font, and 4 to 7 for the red, green, blue and alpha channels, with floats carried as int bits.
 * handleRenderMessage applies those messages to the render-side Font.State and colour fields.
 * render then draws the state with the colour premultiplied by alpha.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Font;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class TextSprite extends Sprite implements
		RenderQueue.RenderMessageHandler, Drawable {

	CharSequence text;
	float width = 0, height = 0;
	
	/**
	 * The l-prefixed values are the caller-side copies set at once; the unprefixed ones are
	 * changed only by handleRenderMessage and are what render reads.
	 */
	protected float lred = 1, lgreen = 1, lblue = 1, lalpha = 1;
	protected float red = 1, green = 1, blue = 1, alpha = 1;

	/**
	 * Passed to every createState call, including the one made when the font changes.
	 */
	final int maxlen;
	protected Font font;

	protected Font.State drawable;

	public TextSprite(IContext context, Font font, int maxlen) {
		super(context);

		this.maxlen = maxlen;
		this.font = font;
		// A null font throws a NullPointerException here.
		this.drawable = font.createState(maxlen);
	}

	public TextSprite(IContext context, Font font) {
		this(context,font,1000);
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setText(CharSequence str) {
		text = str;
		// Width and height are measured straight away with the current font, before the render
		// side has received the text.
		width = font.getTextWidth(text);
		height = font.getTextHeight(text);
		context.postMessage(this, 0, 0, str);
	}

	@Override
	public void commit(RenderQueue glQueue) {
		
		if ( drawable == null)
			return;
		
		final SnapshotImpl sprite = allocSnapshot();
		
		sprite.drawable = this;
		sprite.x = x;
		sprite.y = y;
		sprite.a = a;
		sprite.sx = sx;
		sprite.sy = sy;

		glQueue.add(sprite);
	}

	@Override
	public void commit(RenderQueue glQueue, float _cx, float _cy) {
		
		if ( drawable == null)
			return;
		
		SnapshotImpl sprite = allocSnapshot();
		
		sprite.drawable = this;
		sprite.x = x - _cx;
		sprite.y = y - _cy;
		sprite.a = a;
		sprite.sx = sx;
		sprite.sy = sy;
		
		glQueue.add(sprite);
	}

	@Override
	public void activeResources() {
		font.activeResources();
	}

	public void setFont(Font font) {
		this.font = font;
		// The text is posted after code 1, so it is applied to the newly created state rather than
		// the one being replaced.
		context.postMessage(this, 1, 0, font);
		if (text != null)
			context.postMessage(this, 0, 0, text);
	}
	
	public Font getFont() {
		return font;
	}

	public void setColorMask(float _red, float _green, float _blue, float _alpha) {
		this.lred = _red;
		this.lgreen = _green;
		this.lblue = _blue;
		this.lalpha = _alpha;
		
		// floatToIntBits lets each float ride in the int argument; intBitsToFloat in
		// handleRenderMessage restores the same value bit for bit.
		context.postMessage(this, 4, Float.floatToIntBits(_red), null);
		context.postMessage(this, 5, Float.floatToIntBits(_green), null);
		context.postMessage(this, 6, Float.floatToIntBits(_blue), null);
		context.postMessage(this, 7, Float.floatToIntBits(_alpha), null);
	}

	/**
	 * Leaves alpha, and both of its copies, unchanged.
	 */
	public void setColorMask(float _red, float _green, float _blue) {
		this.lred = _red;
		this.lgreen = _green;
		this.lblue = _blue;

		context.postMessage(this, 4, Float.floatToIntBits(_red), null);
		context.postMessage(this, 5, Float.floatToIntBits(_green), null);
		context.postMessage(this, 6, Float.floatToIntBits(_blue), null);
	}

	public void setAlpha(float _alpha) {
		this.lalpha = _alpha;
		context.postMessage(this, 7, Float.floatToIntBits(_alpha), null);
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		// Codes other than 0, 1 and 4 to 7 are ignored.
		switch (what) {
		case 0:
			drawable.setText((CharSequence) obj);
			break;
		case 1:
			drawable = ((Font) obj).createState(maxlen);
			break;
		case 4:
			red = Float.intBitsToFloat(arg1);
			break;
		case 5:
			green = Float.intBitsToFloat(arg1);
			break;
		case 6:
			blue = Float.intBitsToFloat(arg1);
			break;
		case 7:
			alpha = Float.intBitsToFloat(arg1);
			break;
		}

	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object ptrArray) {
		// Colour is premultiplied by alpha, e.g. red 1 with alpha 0.5 passes 0.5 for red and 0.5
		// for alpha.
		drawable.render(gl, stack, ptrArray, red * alpha, green * alpha, blue * alpha, alpha);
	}
}
