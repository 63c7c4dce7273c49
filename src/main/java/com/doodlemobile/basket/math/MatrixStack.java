package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

/**
 * The render thread's matrix stack. {@code push()} copies the top, the {@code push_*} calls multiply into the top,
 * {@code pop()} drops it. Angles are in radians; 2D coordinates have y pointing down.
 * {@link #getNativeObj()} hands the top matrix to the drawing primitives of {@link Util}.
 */
public class MatrixStack {
	private static final int MAX_DEPTH = 64;

	private final float[] matrices = new float[MAX_DEPTH * 16];
	private final long handle = Util.register(matrices);
	private int top = 0;

	public MatrixStack() {
		android.opengl.Matrix.setIdentityM(matrices, 0);
	}

	public void push() {
		System.arraycopy(matrices, top * 16, matrices, (top + 1) * 16, 16);
		top++;
	}

	public void pop() {
		top--;
	}

	public void push_translate(float x, float y) {
		android.opengl.Matrix.translateM(matrices, top * 16, x, y, 0);
	}

	public void push_rotation(float radian) {
		android.opengl.Matrix.rotateM(matrices, top * 16, (float) Math.toDegrees(radian), 0, 0, 1);
	}

	public void push_scale(float s) {
		push_scale(s, s);
	}

	public void push_scale(float sx, float sy) {
		android.opengl.Matrix.scaleM(matrices, top * 16, sx, sy, 1);
	}

	/** Replaces the top with a projection of the w x h area centred on (cx, cy), y pointing down. */
	public void load_ortho2d(float cx, float cy, float w, float h) {
		android.opengl.Matrix.orthoM(matrices, top * 16, cx - w / 2, cx + w / 2, cy + h / 2, cy - h / 2, -1, 1);
	}

	public long getNativeObj() {
		return handle + top * 16 * 4;
	}
}
