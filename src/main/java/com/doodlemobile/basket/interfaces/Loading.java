/*
 * Adapter for loading progress, driven by elapsed time, render-queue commits, surface size
 * changes, resource activation and GL-side loading.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * 读取进度适配器.
 *
 */
public interface Loading {
	public void update(long millis);
	public void commit(RenderQueue renderQueue);
	public void onSurfaceChanged(int width, int height);
	public void activeResources();
	public void load(GLCommon gl);
}
