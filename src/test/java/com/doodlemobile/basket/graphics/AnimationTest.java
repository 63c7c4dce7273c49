/*
 * Drives animation states loaded from drawable resources: changeAction picks an action by id, tick
 * advances it by milliseconds, and getAction and getFrameId report where the state is. One test
 * also builds a DTileAnimation from inline XML, and another reads a texture's pixel size.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.AttributeSet;
import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.jalrarel.R;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	private final TestContext ctx = new TestContext();

	@Test
	public void actionsRepeatGoOnToTheirNextOrEnd() {
		Animation plane = Animation.loadResource(ctx, R.drawable.a_crashed_white);
		// Loading the same resource twice returns the same instance.
		assertSame(plane, Animation.loadResource(ctx, R.drawable.a_crashed_white));
		Animation.State state = plane.createState();

		state.changeAction(R.id.white_plane_up);
		// Five seconds on, the up action is still current.
		state.tick(5000);
		assertEquals(R.id.white_plane_up, state.getAction());

		state.changeAction(R.id.white_plane_drop);
		state.tick(5000);
		// The drop action gives way to the crash action within 5000 ms.
		assertEquals(R.id.white_plane_crash, state.getAction());

		Animation.State wind = Animation.loadResource(ctx, R.drawable.a_wind).createState();
		wind.changeAction(R.id.wind);
		wind.tick(5000);
		// An action with nothing after it ends with both action and frame at -1.
		assertEquals(-1, wind.getAction());
		assertEquals(-1, wind.getFrameId());

		state.changeAction(R.id.wind);
		// An id that this animation lacks leaves the state with no action, -1.
		assertEquals(-1, state.getAction());
	}

	@Test
	public void anActionSetByItsIdOrGoingOnToAnEmptyOneStaysInItsFrames() throws Exception {
		Animation.State state = Animation.loadResource(ctx, R.drawable.a_crashed_white).createState();
		state.changeAction(R.id.white_plane_crash);
		int crash = state.getParam(0);
		state.changeAction(R.id.white_plane_up);
		// Parameter 0, read while crash was current and written back under another action, makes
		// crash current again at frame 3.
		state.setParam(0, crash);
		assertEquals(R.id.white_plane_crash, state.getAction());
		assertEquals(3, state.getFrameId());

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<DTileAnimation texture='" + R.drawable.icon + "'><actions>"
				+ "<action id='1' next='2'><sequence f='0' d='100'/></action><action id='2'/></actions></DTileAnimation>"));
		// next moves the parser onto the root start tag, so the attribute set reads its texture
		// attribute.
		parser.next();
		AttributeSet attrs = Xml.asAttributeSet(parser);
		DTileAnimation empty = new DTileAnimation(ctx, attrs);
		empty.rInflate(ctx, parser, attrs);
		state = empty.createState();
		state.changeAction(1);
		// 150 ms outlasts action 1's single 100 ms sequence, so the state goes on to next='2',
		// which has no frames: action 2 with frame -1.
		state.tick(150);
		assertEquals(2, state.getAction());
		assertEquals(-1, state.getFrameId());
	}

	@Test
	public void aTextureKnowsItsImageSize() {
		Texture desk = Texture.loadResource(ctx, R.drawable.obs_longdesk);
		assertEquals(950, desk.getImageWidth());
		assertEquals(40, desk.getImageHeight());
	}
}
