/*
 * Draws a caller-supplied native vertex buffer in one color and line width, acting as both sprite
 * and drawable. commit queues a pooled snapshot that carries the sprite transform and points back
 * at this object. When the queue renders it, the snapshot applies the transform to the matrix
 * stack and calls render. render passes the current matrix, the buffer pointer, the draw mode, the
 * vertex count and the color to a native routine.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

/**
 * Sprite that renders a vertex buffer natively with a single color and line width.
 */
public class LineStripSprite extends Sprite implements RenderQueue.RenderMessageHandler, Drawable {

	/**
	 * mode and count go unchanged to the native draw call; the vertex buffer must stay valid for
	 * as long as this sprite can still be rendered.
	 */
	public LineStripSprite( IContext context, int mode, NativeBuffer vertices, int count,
			float r, float g, float b, float alpha, float line_width) {
		super(context);
		this.mode = mode;
		this.vertices = vertices;
		this.count = count;
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = alpha;
		this.line_width = line_width;
	}

	@Override
	public void commit(RenderQueue dst) {
		SnapshotImpl snapshot = allocSnapshot();
		snapshot.drawable = this;
		snapshot.x = x;
		snapshot.y = y;
		snapshot.a = a;
		snapshot.sx = sx;
		snapshot.sy = sy;
		snapshot.red = red;
		snapshot.green = green;
		snapshot.blue = blue;
		snapshot.alpha = alpha;
		dst.add(snapshot);
	}

	@Override
	public void commit(RenderQueue dst, float offsetX, float offsetY) {
		SnapshotImpl snapshot = allocSnapshot();
		snapshot.drawable = this;
		// The offset is subtracted from the position, so x 100 with offsetX 30 is queued at 70.
		snapshot.x = x - offsetX;
		snapshot.y = y - offsetY;
		snapshot.a = a;
		snapshot.sx = sx;
		snapshot.sy = sy;
		snapshot.red = red;
		snapshot.green = green;
		snapshot.blue = blue;
		snapshot.alpha = alpha;
		dst.add(snapshot);
	}

	int mode;
	NativeBuffer vertices;
	int count;
	float red, green, blue, alpha, line_width;

	@Override
	public void handleRenderMessage(int id, int param, Object data) {

	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object attachment) {
		// The color channels are premultiplied by alpha: red 1.0 with alpha 0.5 is sent as 0.5,
		// with alpha 0.5.
		Util.nativeRenderVertices(mode, stack.getNativeObj(), vertices.getNativePointer(),
				line_width, count, red * alpha, green * alpha,
				blue * alpha, alpha);
	}
}
