/*
 * Draws a string as a UI view through an IText, with colour, scale, alignment, optional clipping
 * and a looping marquee scroll. Setters keep the l-prefixed copies of colour and scale and post
 * numbered messages carrying float bits or objects. handleRenderMessage decodes those messages
 * into the unprefixed fields and the IText, which render then reads. Layout, and each update of a
 * scrolling marquee, posts the view's centre and a scissor rectangle in screen coordinates. commit
 * wraps the view in enter and leave scope, so enterScope can push that rectangle onto the
 * ScissorStack while the text is drawn and leaveScope can pop it.
 */
package com.doodlemobile.basket.font;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.font.IText.Alignment;
import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.TweenColor;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class ITextView extends UIView implements Snapshot ,TweenColor.Target {
	/**
	 * Number of update time units the marquee waits before it starts moving, measured against
	 * delta.
	 */
	private final static long FROZON_TIME = 2000;
	/**
	 * Centre x of the view as received through message 11; marquee offsets in message 0 are added
	 * to it.
	 */
	protected float baseX;
	/**
	 * Pending text stored by message 8 and applied to the IText by message 3.
	 */
	protected String r_text;
	protected boolean l_bold = false;
	/**
	 * Current marquee offset, always pulled back into the range given by forceBoundX.
	 */
	protected float forceX = 0f;
	private final static float MARQUEE_SPEED = 0.5f;
	/** 控件的宽度 */
	float width;
	/** 控件的高度 */
	float height;
	/**
	 * Time accumulated by update since scrolling was enabled; it is wrapped so that it stays above
	 * FROZON_TIME once passed.
	 */
	private long delta = 0;

	/**
	 * 颜色值
	 */
	float lred = 1f;
	/**
	 * The l-prefixed colour values are the ones set on the view side and returned by the getters;
	 * render uses the unprefixed ones.
	 */
	float lgreen = 1f;
	float lblue = 1f;
	float lalpha = 1f;

	float scale = 1f;
	float red = 1f;
	float green = 1f;
	float blue = 1f;
	float alpha = 1f;
	protected IFont font;

	protected String text;
	
	protected int textSize;
	protected int textColor;

	protected IText drawable;
	protected float lscale;
	protected Alignment alignment;
	protected boolean marquee = false;
	protected boolean bold = false;
	protected boolean singleLine = false;
	protected boolean clipable = false;
	protected Rectangle scissorRect = new Rectangle();
	/**
	 * Measured width of the current text, compared with width to decide whether the marquee
	 * scrolls.
	 */
	float textWidth;
	
	public ITextView(IContext context) {
		this(context, "");
	}

	public ITextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public ITextView(IContext context, String text) {
		// defaultSetting
		this(context, text, 18, new LayoutParams());
	}

	/**
	 * 构造一个设定了字体样式和字号的TextView
	 * @param context 引用句柄
	 * @param text 文字内容
	 * @param textSize 文字大小
	 * @param mLayoutParams 布局
	 */
	public ITextView(IContext context, String text, int textSize,
			LayoutParams mLayoutParams) {
		this(context, text, textSize, mLayoutParams, false);
	}
	
	public ITextView(IContext context, String text, int textSize,
			LayoutParams mLayoutParams, boolean bold) {
		this(context, text, textSize, mLayoutParams, bold, null);
	}
	
	/**
	 * 构造一个设定了字体样式和字号的TextView
	 * @param context 引用句柄
	 * @param text 文字内容
	 * @param textSize 文字大小
	 * @param mLayoutParams 布局
	 */
	public ITextView(IContext context, String text, int textSize,
			LayoutParams mLayoutParams, boolean bold, String fontPath) {
		super(context);
		// default state: black, opaque, unscaled
		this.scale = 1f;
		// Both copies of each value are set, so render matches the getters before any message
		// arrives.
		this.lscale = 1f;
		this.textColor = 0;
		this.blue = 0f;
		this.lblue = 0f;
		this.green = 0f;
		this.lgreen = 0f;
		this.red = 0f;
		this.lred = 0f;
		this.alpha = 1f;
		this.lalpha = 1f;
		this.marquee = false;
		this.singleLine = false;
		this.textSize = textSize;
		this.text = text;
		this.alignment = Alignment.CENTER;
		this.mLayoutParams = mLayoutParams;
		// Without layout params width stays 0, which selects the unconstrained IText below.
		if (mLayoutParams != null) {
			width = mLayoutParams.width;
			height = mLayoutParams.height;
		} 
		this.l_bold = bold;
		this.bold = bold;
		font = IFontFactory.loadResource(context, textSize, bold, false, fontPath);
		
		if (text != null) {
			// A width of 0 without a marquee lets the text take its natural width; otherwise it is
			// laid out in the given width.
			if (width == 0 && !marquee) {
				drawable = new IText(text, font, alignment, singleLine);
			} else {
				drawable = new IText(text, font, width, alignment, singleLine);
			}
		} else {
			drawable = new IText("", font, alignment);
			drawable.setSingleLine(false);
		}
		textWidth = drawable.getTextWidth();
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) {
		scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
		lscale = scale;
		// text
		text = attrs.getAttributeValue(null, "text");
		// A string resource, when present, replaces the literal text attribute.
		int resId = attrs.getAttributeResourceValue(null, "text", -1);
		if (resId != -1)
			text = context.getString(resId);
		// textSize
		textSize = attrs.getAttributeIntValue(null, "textSize", 18);
		
		// Packed ARGB; the default 0xff000000 is opaque black.
		textColor = attrs.getAttributeIntValue(null, "textColor", 0xff000000);
		convertColor(textColor);
		
		// textRed
		red = attrs.getAttributeFloatValue(null, "red", lred);
		lred = red;
		// textGreen
		green = attrs.getAttributeFloatValue(null, "green", lgreen);
		lgreen = green;
		// textBlue
		blue = attrs.getAttributeFloatValue(null, "blue", lblue);
		lblue = blue;
		alpha = attrs.getAttributeFloatValue(null, "alpha", lalpha);
		lalpha = alpha;
		
		marquee = attrs.getAttributeBooleanValue(null, "marquee", false);
		singleLine = attrs.getAttributeBooleanValue(null, "singleLine", false);
		// A marquee needs the text on one line to scroll horizontally.
		if (marquee)
			singleLine = true;
		//alignment
		int alignOrdinal = attrs.getAttributeIntValue(null, "alignment", 0); 
		// Ordinal -1 is left, 0 is centre, and any other value is right.
		if (alignOrdinal == -1) {
			alignment = Alignment.LEFT;
		} else if (alignOrdinal == 0) {
			alignment = Alignment.CENTER;
		} else {
			alignment = Alignment.RIGHT;
		}
		
		bold = attrs.getAttributeBooleanValue(null, "bold", false);
		l_bold = bold;
		// mLayoutParams comes from the superclass constructor that received attrs.
		width = mLayoutParams.width;
		height = mLayoutParams.height;

		String fontpath = attrs.getAttributeValue(null, "fontPath");
		font = IFontFactory.loadResource(context, textSize, bold, false, fontpath);
		
		if (text != null) {
			if (width == 0 && !marquee) {
				drawable = new IText(text, font, alignment, singleLine);
			} else {
				drawable = new IText(text, font, width, alignment, singleLine);
			}
		} else {
			drawable = new IText("", font, alignment);
			drawable.setSingleLine(singleLine);
		}
		textWidth = drawable.getTextWidth();
		// Text wider than the view is left aligned so the marquee starts from its first character.
		if (marquee && textWidth > width) {
			alignment = Alignment.LEFT;
			drawable.setAlignmentType(alignment);
		}
		
		// Clipping defaults to on for a marquee, keeping the scrolling copies inside the view.
		clipable = attrs.getAttributeBooleanValue(null, "clip", marquee);
	}

	public void setMarquee(boolean marquee) {
		this.marquee = marquee;
	}
	
	public void setSingleLine(boolean singleLine) {
		if (this.singleLine != singleLine) {
			this.singleLine = singleLine;
			// Message 18 carries the flag as 1 or 0 in arg1.
			mContext.postMessage(this, 18, singleLine ? 1 : 0, null);
		}
	}
	
	public void setColor(int color) {
		// Messages are posted only on change. Example: 0x80FF8000 gives alpha 128/255 ≈ 0.502, red
		// 1, green ≈ 0.502 and blue 0.
		if (this.textColor != color) {
			this.textColor = color;
			convertColor(color);
			mContext.postMessage(this, 4, Float.floatToIntBits(lred), null);
			mContext.postMessage(this, 5, Float.floatToIntBits(lgreen), null);
			mContext.postMessage(this, 6, Float.floatToIntBits(lblue), null);
			mContext.postMessage(this, 7, Float.floatToIntBits(lalpha), null);
		}
	}
	
	public void setColor(int r, int g, int b) {
		// Channels in 0 to 255 are scaled to 0 to 1; alpha is reposted unchanged.
		lred = r * 1.0f / 0xff;
		lgreen = g * 1.0f / 0xff;
		lblue = b * 1.0f / 0xff;
		mContext.postMessage(this, 4, Float.floatToIntBits(lred), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(lblue), null);
		mContext.postMessage(this, 7, Float.floatToIntBits(lalpha), null);
	}
	
	public void setAlignment(Alignment alignment) {
		if (this.alignment != alignment) {
			this.alignment = alignment;
			mContext.postMessage(this, 17, 0, alignment);
		}
	}
	
	public void setTextSize(int textSize) {
		if (this.textSize != textSize) {
			this.textSize = textSize;
			mContext.postMessage(this, 19, textSize, null);
		}
	}
	
	public void setFont(IFont font) {
		this.font = font;
		mContext.postMessage(this, 20, 0, font);
		// Re-setting the text remeasures textWidth with the new font once message 3 is handled.
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
		// Message 8 stores the string that message 3 then applies and measures.
		mContext.postMessage(this, 8, 0, text);
		mContext.postMessage(this, 3, 0, null);
		// The marquee restarts from offset 0.
		forceX = 0f;
		forceBoundX();
	}

	public void setText(int id) {
		setText(mContext.getString(id));
	}

	@Override
	protected void onLayout(boolean changed, float left, float top,
			float right, float bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The view's centre, rounded to whole units, is sent as x and y.
			float x = Math.round((left + right) / 2f);
			float y = Math.round((top + bottom) / 2f);
			mContext.postMessage(this, 0, Float.floatToIntBits(x), null);
			mContext.postMessage(this, 1, Float.floatToIntBits(y), null);
			mContext.postMessage(this, 9, Float.floatToIntBits(right - left), null);
			mContext.postMessage(this, 10, Float.floatToIntBits(bottom - top), null);
			
			// CLIPING
			float screenX = mParent.getScreenX(left, top);
			float screenY = mParent.getScreenY(left, top);
			float screenX2 = mParent.getScreenX(right, bottom);
			float screenY2 = mParent.getScreenY(right, bottom);
			mContext.postMessage(this, 21, Float.floatToIntBits(screenX), null);
			mContext.postMessage(this, 22, Float.floatToIntBits(screenY2), null);	
			mContext.postMessage(this, 23, Float.floatToIntBits(screenX2 - screenX), null);
			mContext.postMessage(this, 24, Float.floatToIntBits(screenY - screenY2), null);
			
			// Message 11 sets baseX after message 0 has set the static x.
			mContext.postMessage(this, 11, Float.floatToIntBits(x), null);
		}
	}

	public void setColorMask(float red, float green, float blue, float alpha) {
		this.lred = red;
		this.lgreen = green;
		this.lblue = blue;
		this.lalpha = alpha;
		mContext.postMessage(this, 4, Float.floatToIntBits(red), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(green), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(blue), null);
		mContext.postMessage(this, 7, Float.floatToIntBits(alpha), null);
	}
	
	@Override
	public void setColorMask(float red, float green, float blue) {
		this.lred = red;
		this.lgreen = green;
		this.lblue = blue;
		mContext.postMessage(this, 4, Float.floatToIntBits(red), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(green), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(blue), null);
	}
	
	@Override
	public void setAlpha(float alpha) {
		this.lalpha = alpha;
		mContext.postMessage(this, 7, Float.floatToIntBits(alpha), null);
	}
	
	public void setScale(float sz) {
		this.lscale = sz;
		mContext.postMessage(this, 13, Float.floatToIntBits(sz), null);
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
	
	private void convertColor(int color) {
		// The unsigned shift keeps alpha in 0 to 255 even though the top bit makes the int
		// negative.
		int alpha = (color & 0xff000000) >>> 24;
		int red = (color & 0x00ff0000) >> 16;
		int green = (color & 0x0000ff00) >> 8;
		int blue = (color & 0x000000ff);
		lred =  (red) * 1.0f / 0xff;
		lgreen = (green) * 1.0f / 0xff;
		lblue = (blue) * 1.0f / 0xff;
		lalpha = (alpha) * 1.0f / 0xff;
	}

	@Override
	public void commit(RenderQueue queue) {
		if (!mVisible)
			return;
		// The view is added between its own enter and leave scope, so the scissor covers its
		// children and itself.
		RenderCommands.commitEnterScope(queue, this);
		super.commit(queue);
		queue.add(this);
		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public void activeResources() {
		super.activeResources();
		if (font != null)
			font.active();
	}
	
	public void onDeactive() {
		if (font != null)
			font.onDeactive();
	}
	
	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch (what) {
		// forceBoundX posts message 0 with a non-null marker to mark it as a marquee offset; a
		// plain x from layout goes to the superclass.
		case 0:
			// marquee offset (posted with a non-null marker) is relative to the static x
			if (obj != null) {
				relativex = baseX + Float.intBitsToFloat(arg1);
				break;
			}
			super.handleRenderMessage(what, arg1, obj);
			break;
		case 3:
			if (r_text != null) {
				drawable.setText(r_text);
				textWidth = drawable.getTextWidth();
				// Text that no longer overflows is centred again.
				if (marquee && textWidth < width) {
					alignment = Alignment.CENTER;
					drawable.setAlignmentType(Alignment.CENTER);
				}
			}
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
			
		case 8:
			r_text = (String) obj;
			break;
			
		case 9:
			width = Float.intBitsToFloat(arg1);
			break;
		case 10:
			height = Float.intBitsToFloat(arg1);
			break;
			
		case 11:
			baseX = Float.intBitsToFloat(arg1);
			break;
			
		case 13:
			scale = Float.intBitsToFloat(arg1);
			break;
			
		case 17:
			drawable.setAlignmentType((Alignment) obj);
			break;
			
		case 18:
			drawable.setSingleLine(arg1 != 0);
			break;
			
		case 19:
			drawable.setTextSize(arg1);
			break;
			
		case 20:
			drawable.setFont((IFont) obj);
			break;
			
		// scissor rectangle in surface pixels
		case 21:			
			// Screen units are converted to surface pixels by the surface size over MotionHelper's
			// factor, less its adjust offset; half a unit is added before scaling.
			scissorRect.x = (int) (- MotionHelper.globalMotionAdjustX + (Float.intBitsToFloat(arg1) + 0.5f) * 
					(mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX));
			break;
		case 22:
			scissorRect.y = (int) (- MotionHelper.globalMotionAdjustY + (Float.intBitsToFloat(arg1) + 0.5f) * (mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY));
			break;		
		case 23:
			// Width and height are lengths, so they are scaled without the offset.
			scissorRect.width = (int) (Float.intBitsToFloat(arg1) * mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX);
			break;
		case 24:
			scissorRect.height = (int) (Float.intBitsToFloat(arg1) * mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY);
			break;
		default:
			super.handleRenderMessage(what, arg1, obj);
			break;
		}
	}

	@Override
	public void update(long timeelapsed) {
		if (!mVisible)
			return;
		// Nothing moves unless the marquee is on and the text is at least as wide as the view.
		if (!marquee || textWidth < width)
			return;
		
		super.update(timeelapsed);
		delta += timeelapsed;
		// Example: delta 500001 becomes 20001, still above FROZON_TIME, so the marquee never
		// freezes again.
		if (delta > 500000)
			delta -= 480000;
		if (marquee && delta > FROZON_TIME) {
			// The step is per call, so the scroll speed follows the update rate.
			forceX -= MARQUEE_SPEED;
			forceBoundX();
		}
		
		
		// CLIPING 
		float screenX = mParent.getScreenX(mLeft, mTop);
		float screenY = mParent.getScreenY(mLeft, mTop);
		float screenX2 = mParent.getScreenX(mRight, mBottom);
		float screenY2 = mParent.getScreenY(mRight, mBottom);
		mContext.postMessage(this, 21, Float.floatToIntBits(screenX), null);
		mContext.postMessage(this, 22, Float.floatToIntBits(screenY2), null);
		mContext.postMessage(this, 23, Float.floatToIntBits(screenX2 - screenX), null);
		mContext.postMessage(this, 24, Float.floatToIntBits(screenY - screenY2), null);

	
	}
	
	private void forceBoundX() {
		// The text repeats with a period of textWidth plus a 30-unit gap. Example: textWidth 200
		// and lscale 1 turn -200.5 into 29.5, where the second copy already stood, so the loop has
		// no visible jump.
		if (forceX < -textWidth) {
			forceX += textWidth + 30f * lscale;
		}
		mContext.postMessage(this, 0, Float.floatToIntBits(forceX), new Byte[0]);
	}
	
	@Override
	public void render(GLCommon gl, MatrixStack matrix) {
		matrix.push();
		matrix.push_scale(scale);
		if (drawable != null)
			drawable.render(gl, matrix, null, red * alpha, green * alpha, blue * alpha, alpha);
		// A second copy one period to the right fills the gap left as the first scrolls out.
		if (marquee && textWidth > width) {
			matrix.push_translate(textWidth + 30f * scale, 0);
			if (drawable != null)
				drawable.render(gl, matrix, null, red * alpha, green * alpha, blue * alpha, alpha);
			
		}
		matrix.pop();
	}

	@Override
	public void release() {
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		if (font != null)
			font.load(gl);
	}
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack matrix) {
		// Only clipable views push a scissor, and leaveScope pops it under the same condition.
		if (clipable)
			ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, matrix);
	}
	
	@Override
	public void leaveScope(GLCommon gl, MatrixStack matrix) {
		if (clipable)
			ScissorStack.popSicssor();
		super.leaveScope(gl, matrix);
	}
}
