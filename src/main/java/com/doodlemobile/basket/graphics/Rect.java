/*
 * Draws an axis-aligned filled rectangle. Its bounds are set beforehand, and its colour comes from
 * the sprite snapshot passed as the render argument.
 */
package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * A filled rectangle in the snapshot's colour.
 */
public class Rect implements Drawable {
	private float left, right, top, bottom;

	/**
	 * Bounds are taken as left, right, top, bottom, but the draw call wants left, top, right,
	 * bottom.
	 */
	public void setBound(float left, float right, float top, float bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrix, Object args) {
		Sprite.SnapshotImpl s = (Sprite.SnapshotImpl) args;
		// Colour is premultiplied by alpha, so red 1 at alpha 0.5 is drawn as red 0.5 with alpha
		// 0.5.
		Util.nativeRenderRect(matrix.getNativeObj(), left, top, right, bottom, s.red * s.alpha,
				s.green * s.alpha, s.blue * s.alpha, s.alpha);
	}
}
