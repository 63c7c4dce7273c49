/*
 * Renders sprites under Robolectric with a GLES20 shadow that records what reaches GL, so tests
 * can check a sprite's colour and draw count without a GPU. Each test builds a sprite and hands it
 * to draw, which commits it to a fresh RenderQueue, readies the queue, renders it with an empty
 * MatrixStack, and leaves the results in the shadow's static fields.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.graphics.Font;
import com.doodlemobile.basket.math.MatrixStack;
import com.jalrarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpriteTest.Drawn.class)
public class SpriteTest {
	/** GLES20 that keeps the colour last drawn in and counts the draw calls */
	@Implements(GLES20.class)
	public static class Drawn extends ShadowGLES20 {
		/**
		 * Last r, g, b, a passed to glUniform4f, or null if no call came since the last reset;
		 * static because the shadow's methods are static.
		 */
		static float[] colour;
		/**
		 * Counts every glDrawArrays call until draw sets it back to 0.
		 */
		static int draws;

		@Implementation
		protected static void glUniform4f(int location, float r, float g, float b, float a) {
			colour = new float[] { r, g, b, a };
		}

		@Implementation
		protected static void glDrawArrays(int mode, int first, int count) {
			draws++;
		}
	}

	private final TestContext ctx = new TestContext();

	/** Draws what the sprite commits on a first frame, when no snapshot was released yet. */
	private static void draw(Sprite sprite) {
		// These fields are static and outlive one call, so each draw clears them first; without
		// the reset, a second draw in the same test would add its calls to the first one's count.
		Sprite.pool = null;
		Drawn.colour = null;
		Drawn.draws = 0;
		RenderQueue queue = new RenderQueue();
		sprite.commit(queue);
		queue.ready();
		queue.render(null, new MatrixStack());
	}

	@Test
	public void aRectSpriteDrawsWhiteOnAFirstFrame() {
		RectSprite rect = new RectSprite(ctx);
		rect.setBound(-10, 10, -5, 5);
		draw(rect);
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, Drawn.colour, 0);
	}

	@Test
	public void aTextSpriteDrawsItsTextInItsColourMaskAndKeepsItOnANewFont() {
		TextSprite text = new TextSprite(ctx, Font.loadResource(ctx, R.drawable.a_plane_number1));
		text.setText("12");
		text.setColorMask(1, 0.5f, 0, 0.5f);
		draw(text);
		// The mask (1, 0.5, 0, 0.5) reaches GL with r, g and b each multiplied by alpha: 1 x 0.5 =
		// 0.5, 0.5 x 0.5 = 0.25, 0 x 0.5 = 0, and alpha stays 0.5.
		assertArrayEquals(new float[] { 0.5f, 0.25f, 0, 0.5f }, Drawn.colour, 0);
		// Two draw calls for the two-character text.
		assertEquals(2, Drawn.draws);

		text.setFont(Font.loadResource(ctx, R.drawable.a_plane_number2));
		draw(text);
		// The text is kept across setFont, so the second frame again makes two calls; draw reset
		// the counter before it.
		assertEquals(2, Drawn.draws);
	}
}
