/*
 * A captured screen image that can be drawn through a matrix stack and then released.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * 界面截屏
 *
 */
public interface Snapshot {
	public void render(GLCommon gl, MatrixStack ms);
	public void release();
}
