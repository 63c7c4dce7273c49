package com.doodlemobile.basket;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

import org.junit.Test;

public class RenderQueueTest {
	private int drawn;
	private final Snapshot snapshot = new Snapshot() {
		public void render(GLCommon gl, MatrixStack ms) {
			drawn++;
		}

		public void release() {
		}
	};

	@Test
	public void aSkippedFrameLeavesNothingToDraw() {
		RenderQueue queue = new RenderQueue();
		queue.add(snapshot);
		queue.ready();
		queue.render(null, null);
		assertEquals(1, drawn);

		queue.add(snapshot);
		queue.ready();
		queue.skip();
		queue.pause();
		// no frame made ready since the skip: the paused render returns without drawing an old one
		queue.render(null, null);
		assertEquals(1, drawn);
	}
}
