/*
 * Sprite that draws a Rect whose bounds are given as two coordinate pairs in any order. It is
 * queued as a snapshot at the sprite's position and angle.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Rect;
import com.doodlemobile.basket.interfaces.IContext;

public class RectSprite extends Sprite {

	public RectSprite(IContext context) {
		super(context);
	}

	private Rect rect = new Rect();

	public void setBound(float sx, float ex, float sy, float ey) {
		float tmp;
		// order each pair so the smaller value is passed first
		if (!(sx > ex)) {
			// For example, setBound(2, 5, 8, 1) swaps x to 5, 2 and leaves y as 8, 1, so the Rect
			// receives 2, 5, 1, 8.
			tmp = sx;
			sx = ex;
			ex = tmp;
		}

		if (!(sy > ey)) {
			tmp = sy;
			sy = ey;
			ey = tmp;
		}

		rect.setBound(ex, sx, ey, sy);

	}

	@Override
	public void commit(RenderQueue dst) {
		SnapshotImpl snapshot = allocSnapshot();
		snapshot.drawable = rect;
		snapshot.x = x;
		snapshot.y = y;
		snapshot.a = a;
		// The scale is fixed at 1 in both commit methods, so setScale has no effect on how this
		// sprite draws.
		snapshot.sx = 1.0f;
		snapshot.sy = 1.0f;
		dst.add(snapshot);
	}

	@Override
	public void commit(RenderQueue dst, float offsetX, float offsetY) {
		SnapshotImpl snapshot = allocSnapshot();
		snapshot.drawable = rect;
		snapshot.x = x - offsetX;
		snapshot.y = y - offsetY;
		snapshot.a = a;
		snapshot.sx = 1.0f;
		snapshot.sy = 1.0f;
		dst.add(snapshot);
	}

}
