/*
 * Acts as the root view group: it maps the drawing surface onto a coordinate space centered on the
 * origin, and one of three styles sets the size of that space. When a layout is requested, update
 * recomputes the sizes from the surface dimensions, measures, and then lays the children out in a
 * box from minus half to plus half of mWidth and mHeight. commit wraps the children between enter
 * and leave scope commands. Entering pushes an orthographic projection and, if clip is set, a
 * scissor rectangle. Touch positions are rescaled from surface pixels into the same centered space
 * before children see them.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class UILayout extends UIViewGroup implements RenderCommands.RenderScope {

	public final static int LAYOUT_STYLE_NONE = 0;

	public final static int LAYOUT_STYLE_STATIC = 1;

	public final static int LAYOUT_STYLE_DYNAMIC = 2;

	/**
	 * The clip rectangle is in surface pixels. updateLayoutSize fills it and copies it into
	 * scissorRectangle, and the scissor is only pushed while clip is true.
	 */
	boolean clip = false;
	int clipx;
	int clipy;
	int clipw;
	int cliph;
	int style = 0;

	/**
	 * The ortho size is the coordinate range spanning the whole surface. mWidth and mHeight are
	 * the laid-out area, which is smaller than the ortho size in static style when one axis gets
	 * letterboxed.
	 */
	protected float mOrthoWidth = 0;
	protected float mOrthoHeight = 0;

	protected float mWidth = 0;
	protected float mHeight = 0;

	float mWishWidth;
	float mWishHeight;

	private Rectangle scissorRectangle = new Rectangle();

	public UILayout(IContext c) {
		super(c);
	}

	public UILayout(IContext c, AttributeSet attrs) {
		super(c, attrs);
		initFromAttributes(c, attrs);
	}

	public float getOrthoWidth() {
		return mOrthoWidth;
	}

	public float getOrthoHeight() {
		return mOrthoHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper helper) {
		// The incoming position is saved before reset and restored when no child consumes the
		// event, so the caller gets the coordinates back unchanged.
		float x = helper.getX();
		float y = helper.getY();

		helper.reset();
		boolean b = super.dispatchTouchEvent(helper);
		if (b)
			return true;

		helper.setLocation(x, y);
		return false;
	}

	private void initFromAttributes(IContext c, AttributeSet attrs) {
		clip = attrs.getAttributeBooleanValue(null, "clip", false);
		String styleString = attrs.getAttributeValue(null, "style");
		if (styleString != null) {
			if (styleString.equals("static"))
				style = LAYOUT_STYLE_STATIC;
			else if (styleString.equals("dynamic"))
				style = LAYOUT_STYLE_DYNAMIC;
		}

		mWishWidth = attrs.getAttributeFloatValue(null, "width", 0);
		mWishHeight = attrs.getAttributeFloatValue(null, "height", 0);

	}

	void updateLayoutSize() {
		final int surfaceWidth = mContext.getSurfaceWidth();
		final int surfaceHeight = mContext.getSurfaceHeight();
		
		switch (style) {
		// With no style, one unit equals one surface pixel and the clip covers the whole surface.
		case LAYOUT_STYLE_NONE:
			mWidth = mOrthoWidth = surfaceWidth;
			mHeight = mOrthoHeight = surfaceHeight;
			clipx = clipy = 0;
			clipw = surfaceWidth;
			cliph = surfaceHeight;
			break;
		case LAYOUT_STYLE_STATIC:
			clipx = 0;
			clipy = 0;
			// Cross-multiplication compares aspect ratios. For example, a 1280x720 surface with a
			// wish of 800x480 gives 614400 > 576000, so the surface is wider: ortho 853.33x480,
			// clipw = 1280/853.33*800 = 1200, clipx = 40. The wished width is then centered
			// between side bars.
			if (surfaceWidth * mWishHeight > surfaceHeight * mWishWidth) {
				mOrthoHeight = mWishHeight;
				mOrthoWidth = mWishHeight / surfaceHeight * surfaceWidth;
				cliph = surfaceHeight;
				clipw = (int) (surfaceWidth / mOrthoWidth * mWishWidth);
				clipx = (surfaceWidth - clipw) / 2;
			} else {
				mOrthoWidth = mWishWidth;
				mOrthoHeight = mWishWidth / surfaceWidth * surfaceHeight;
				clipw = surfaceWidth;
				cliph = (int) (surfaceHeight / mOrthoHeight * mWishHeight);
				clipy = (surfaceHeight - cliph) / 2;
			}
			mWidth = mWishWidth;
			mHeight = mWishHeight;
			break;
		// The scale is never below 1 and grows just enough to fit both wished sizes. For example,
		// an 800x480 surface with a wish of 1000x480 gives scale 1.25 and an ortho and layout size
		// of 1000x600.
		case LAYOUT_STYLE_DYNAMIC:
			float scale = 1.0f;
			scale = Math.max(scale, mWishWidth / surfaceWidth);
			scale = Math.max(scale, mWishHeight / surfaceHeight);

			mWidth = mOrthoWidth = surfaceWidth * scale;
			mHeight = mOrthoHeight = surfaceHeight * scale;
			clipx = clipy = 0;
			clipw = surfaceWidth;
			cliph = surfaceHeight;
			break;
		}
		scissorRectangle.x = clipx;
		scissorRectangle.y = clipy;
		scissorRectangle.width = clipw;
		scissorRectangle.height = cliph;
	}

	@Override
	public void commit(RenderQueue queue) {
		RenderCommands.commitEnterScope(queue, this);

		super.commit(queue);
		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public void update(long delta) {
		super.update(delta);
		// Sizes must be refreshed before measure and layout because layout reads mWidth and
		// mHeight; the layout arguments themselves are ignored.
		if (this.isLayoutRequested()) {
			updateLayoutSize();
			measure();
			layout(0, 0, 0, 0);
		}
	}

	@Override
	public void layout(float l, float t, float r, float b) {
		// The arguments are replaced by a box centered on the origin, e.g. mWidth 800 gives -400
		// to 400.
		final float width = mWidth * 0.5f;
		final float height = mHeight * 0.5f;

		super.layout(-width, -height, width, height);
	}

	@Override
	public float calcLocalXf(float x ,float y)
	{
		// Maps a surface pixel into the centered space: x = 0 gives -mOrthoWidth/2, and x =
		// surfaceWidth gives +mOrthoWidth/2. The Y method works the same way.
		return (x/mContext.getSurfaceWidth() - 0.5f)*mOrthoWidth;
	}
	@Override
	public float calcLocalYf(float x ,float y)
	{
		return (y/mContext.getSurfaceHeight() - 0.5f)*mOrthoHeight;
	}
	
	@Override
	protected void translateLocalEvent(MotionHelper helper) {
		final float screenWidth = mContext.getSurfaceWidth();
		final float screenHeight = mContext.getSurfaceHeight();
		// Applies the same mapping as calcLocalXf and calcLocalYf: scale to ortho units first,
		// then shift by half the ortho size. Reversing the order would shift by pixel amounts.
		helper.scaleLocation(mOrthoWidth / screenWidth, mOrthoHeight
				/ screenHeight);
		helper.offsetLocation(-0.5f * mOrthoWidth, -0.5f * mOrthoHeight);
	}

	@Override
	public float getScreenX(float xx, float yy) {
		// Ends the getScreenX chain from UIView by returning a fraction of the ortho width, e.g.
		// 200 with ortho width 800 gives 0.25. Y is negated.
		return (xx) / mOrthoWidth;
	}

	@Override
	public float getScreenY(float xx, float yy) {
		return (-yy) / mOrthoHeight;
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack matrix) {
		super.enterScope(gl, matrix);
		matrix.push();
		matrix.load_ortho2d(0, 0, mOrthoWidth, mOrthoHeight);
		if (clip) {
			ScissorStack.pushScissor(scissorRectangle);
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack matrix) {
		// The two pops match the two pushes from enterScope. The scissor is popped only under the
		// same clip test, so clip must not change between enter and leave.
		super.leaveScope(gl, matrix);
		matrix.pop();
		if (clip)
			ScissorStack.popSicssor();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		super.onSurfaceChanged(width, height);
		// A new surface size invalidates the ortho and clip values, so the next update recomputes
		// them.
		requestLayout();
	}
}
