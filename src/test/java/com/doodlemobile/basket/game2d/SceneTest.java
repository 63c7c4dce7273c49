/*
 * Checks the 2D scene classes under Robolectric. It covers a camera's position and the translation
 * its layer pushes on a matrix stack, and a background layer's scale for a drawable resource. It
 * also covers map inflation through a factory that declines every tag.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.util.Util;
import com.jalrarel.R;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private final TestContext ctx = new TestContext();

	/** the translation that the layer's camera sets on the render side */
	private static float[] translation(Layer layer) {
		MatrixStack stack = new MatrixStack();
		layer.enterScope(null, stack);
		// The stack's storage is read back through its native handle; the offset is in bytes, so
		// dividing by 4 gives the float index of the top matrix.
		float[] m = (float[]) Util.lookup(stack.getNativeObj());
		int top = Util.offset(stack.getNativeObj()) / 4;
		// In a column-major 4 x 4 matrix, elements 12 and 13 hold the x and y translation.
		return new float[] { m[top + 12], m[top + 13] };
	}

	@Test
	public void theCameraDrawsAndTellsWhereItWasPointedAndMoved() {
		Camera camera = new Camera(ctx);
		Layer layer = new Layer(ctx);
		layer.setCamera(camera);

		camera.lookAt(100, 50);
		// The layer shifts the world opposite to the camera, so looking at (100, 50) translates by
		// (-100, -50).
		assertArrayEquals(new float[] { -100, -50 }, translation(layer), 0);

		// moveCamera adds to the position: (100 + 10, 50 - 20) gives (110, 30), and the
		// translation follows to (-110, -30).
		camera.moveCamera(10, -20);
		assertEquals(110, camera.getX(), 0);
		assertEquals(30, camera.getY(), 0);
		assertArrayEquals(new float[] { -110, -30 }, translation(layer), 0);
	}

	@Test
	public void aBackgroundLayerMadeWithATextureShowsItAtItsSize() {
		Texture desk = Texture.loadResource(ctx, R.drawable.obs_longdesk);
		BackgroundLayer layer = new BackgroundLayer(ctx, desk, BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER);
		// The expected scales are read only after onSceneSizeChanged has run with the 800 x 480
		// scene.
		layer.onSceneSizeChanged(800, 480);
		assertEquals(950, layer.image.sx, 0);
		assertEquals(40, layer.image.sy, 0);
	}

	@Test
	public void aFactoryThatPassesOnTheMapTagGetsTheDefaultMap() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<Map><DynamicLayer/></Map>"));
		// Returning null from both hooks declines each tag, leaving the inflater to build its
		// default Map and layers.
		MapInflater.Factory passOn = new MapInflater.Factory() {
			public Layer onCreateLayer(String name, IContext context, AttributeSet attrs) {
				return null;
			}

			public Map onCreateMap(String name, IContext context, AttributeSet attrs) {
				return null;
			}
		};
		Map map = new MapInflater(ctx, passOn).inflate(parser);
		// The DynamicLayer tag still becomes the first layer even though the factory declined it.
		assertTrue(map.getLayers()[0] instanceof DynamicLayer);
	}
}
