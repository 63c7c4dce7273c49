/*
 * Keeps a logic-side position (lx, ly) and a render-side copy (x, y) that changes only through
 * render messages, each coordinate sent as its float bit pattern in the int argument. Layers read
 * the logic position through a parallax factor and base offset when committing sprites, while the
 * render side's enterLayer pushes the matching translation and leaveLayer pops it, so the two must
 * be called in pairs.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class Camera implements RenderQueue.RenderMessageHandler {
	protected final static int MSG_SET_X = 0;
	protected final static int MSG_SET_Y = 1;
	protected float lx = 0;
	protected float ly = 0;
	private float x = 0;
	private float y = 0;

	IContext context = null;

	public Camera(IContext context) {
		this.context = context;
	}

	public Camera(IContext c, AttributeSet attrs) {
		this(c);
	}

	public void update(long delta_time) {

	}

	/**
	 * Posts both axes even if a value did not change.
	 */
	public void lookAt(float x, float y) {
		this.lx = x;
		this.ly = y;
		commitCameraChange();
	}

	protected void commitCameraChange() {
		context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(lx), null);
		context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(ly), null);
	}

	/**
	 * Posts only the axes that moved; a zero delta sends nothing.
	 */
	public void moveCamera(float dx, float dy) {
		if (dx != 0) {
			lx += dx;
			context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(lx),
					null);
		}
		if (dy != 0) {
			ly += dy;
			context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(ly),
					null);
		}
	}

	public float getX() {
		return lx;
	}

	public float getY() {
		return ly;
	}

	/**
	 * Parallax form: lx=100, fx=0.5, bx=10 gives 60.
	 */
	public float getX(float fx, float bx) {
		return lx * fx + bx;
	}

	public float getY(float fy, float by) {
		return ly * fy + by;
	}

	public void handleRenderMessage(int what, int arg1, Object arg) {
		switch (what) {
		case MSG_SET_X:
			x = Float.intBitsToFloat(arg1);
			break;
		case MSG_SET_Y:
			y = Float.intBitsToFloat(arg1);
			break;
		}
	}

	public void enterLayer(Layer layer, GLCommon gl, MatrixStack stack,
			float factor_x, float factor_y, float base_x, float base_y) {
		stack.push();
		// Negated so a world point at the camera position maps to the origin.
		stack.push_translate(-(x * factor_x + base_x), -(y * factor_y + base_y));
	}

	public void leaveLayer(Layer layer, GLCommon gl, MatrixStack stack) {
		stack.pop();
	}
}
