package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.doodlemobile.basket.TestContext;
import com.jalrarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	private final TestContext ctx = new TestContext();

	@Test
	public void actionsRepeatGoOnToTheirNextOrEnd() {
		Animation plane = Animation.loadResource(ctx, R.drawable.a_crashed_white);
		assertSame(plane, Animation.loadResource(ctx, R.drawable.a_crashed_white));
		Animation.State state = plane.createState();

		state.changeAction(R.id.white_plane_up);
		state.tick(5000);
		assertEquals(R.id.white_plane_up, state.getAction());

		state.changeAction(R.id.white_plane_drop);
		state.tick(5000);
		assertEquals(R.id.white_plane_crash, state.getAction());

		Animation.State wind = Animation.loadResource(ctx, R.drawable.a_wind).createState();
		wind.changeAction(R.id.wind);
		wind.tick(5000);
		assertEquals(-1, wind.getAction());
		assertEquals(-1, wind.getFrameId());

		state.changeAction(R.id.wind);
		assertEquals(-1, state.getAction());
	}

	@Test
	public void aTextureKnowsItsImageSize() {
		Texture desk = Texture.loadResource(ctx, R.drawable.obs_longdesk);
		assertEquals(950, desk.getImageWidth());
		assertEquals(40, desk.getImageHeight());
	}
}
