/*
 * Declares a render call taking GL, a matrix stack and untyped arguments.
 */
package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public interface Drawable {

	public void render(GLCommon gl, MatrixStack matrix, Object args);
	

}
