/*
 * Sprite that shows an IText. Its setters do not modify the IText themselves: they post numbered
 * messages through the context, and handleRenderMessage applies them to the IText. commit queues a
 * snapshot of camera-relative position, alpha and scale, and render draws the text with its colour
 * channels multiplied by alpha.
 */
package com.doodlemobile.basket.font;

import android.graphics.Typeface;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class ITextSprite extends Sprite implements Drawable,
		RenderQueue.RenderMessageHandler {
	/**
	 * Last text requested by setText; render_text holds the last one applied by the message
	 * handler.
	 */
	protected String text;

	protected String render_text;
	/**
	 * Tracks the requested size so setTextSize posts only on an actual change.
	 */
	protected int textSize = 18;

	protected float red = 1.0f;
	protected float green = 1.0f;
	protected float alpha = 1.0f;
	protected float blue = 1.0f;
	protected IText drawable;

	public ITextSprite(IContext _context) {
		this(_context, "");

	}

	/**
	 * Wraps an existing IText; the text and textSize fields keep their defaults.
	 */
	public ITextSprite(IContext _context, IText text) {
		super(_context);
		drawable = text;
	}

	public ITextSprite(IContext _context, String text, int size) {
		super(_context);

		// Null becomes empty because IText reads the text's length.
		if (text == null)
			text = "";
		textSize = size;
		IFont font = new IFont(size);
		drawable = new IText(text, font);
	}

	public ITextSprite(IContext _context, String text, String typefaceName,
			int size, int style) {
		super(_context);

		if (text == null)
			text = "";
		textSize = size;
		// Loads the typeface from the context's assets by file name.
		Typeface ttf = Typeface.createFromAsset(_context.getAssets(),
				typefaceName);
		IFont font = new IFont(ttf, size);
		drawable = new IText(text, font);
	}

	public ITextSprite(IContext _context, String text) {
		this(_context, text, 18);
	}

	// message 0: set font
	public void setFont(IFont font) {
		// Posted every time, without a change check; handled as case 0.
		context.postMessage(this, 0, 0, font);

	}

	// message 1: set text
	public void setText(String _text) {
		// Reference comparison, as in IText.setText.
		if (text != _text) {
			text = _text;
			context.postMessage(this, 1, 0, _text);
		}
	}

	// message 3: set text size
	public void setTextSize(int size) {
		if (textSize != size) {
			textSize = size;
			context.postMessage(this, 3, size,
					null);
		}
	}

	public void commit(RenderQueue rq, Camera camera) {
		if (drawable == null)
			return;

		// The snapshot points back at this sprite, so the queue later calls render here.
		SnapshotImpl impl = allocSnapshot();

		impl.drawable = this;
		impl.x = diffX(camera);
		impl.y = diffY(camera);
		impl.a = a;
		impl.sx = sx;
		impl.sy = sy;

		rq.add(impl);
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object obj) {
		if (drawable == null)
			return;
		// Multiplying each channel by alpha gives premultiplied colour; red 1 at alpha 0.5 is
		// drawn as 0.5.
		drawable.render(gl, ms, null, red * alpha, green * alpha, blue * alpha,
				alpha);
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		// Codes match the setters: 0 font, 1 text, 3 size in arg1; any other code is ignored.
		switch (what) {
		case 0:
			drawable.setFont((IFont) obj);
			break;
		case 1:
			render_text = (String) obj;
			drawable.setText(render_text);
			break;
		case 3:
			drawable.setTextSize(arg1);
			break;
		}
	}
}
