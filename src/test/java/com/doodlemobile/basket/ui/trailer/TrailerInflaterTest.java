/*
 * Inflates UI screens and trailer sets from XML, binds a set to a screen with prepare, and runs
 * trailers frame by frame, checking the visibility, offset and rotation of the views they animate.
 * run advances the trailer and then the view tree by the same 16 ms step.
 */
package com.doodlemobile.basket.ui.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.jalrarel.R;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class TrailerInflaterTest {
	private final TestContext ctx = new TestContext();

	private UIView inflate(int id) {
		// A null factory leaves every view as UIInflater creates it.
		UIView ui = new UIInflater(ctx, null).inflate(ctx.getXmlResource(id));
		ui.onSurfaceChanged(800, 480);
		ui.update(0);
		return ui;
	}

	private TrailerSet prepare(int trailers, UIView ui) {
		TrailerSet set = new TrailerInflater(ctx).inflate(ctx.getXmlResource(trailers));
		set.prepare(ui);
		return set;
	}

	private static void run(Trailer trailer, UIView ui, long ms) {
		// Steps of 16 ms until ms is reached, rounding up: 400 ms is 25 steps, and 5000 ms is 313
		// steps, or 5008 ms.
		for (long t = 0; t < ms; t += 16) {
			trailer.update(16);
			ui.update(16);
		}
	}

	@Test
	public void theMenuTrailerSlidesTheOptionPanelIn() {
		UIView menu = inflate(R.xml.ui_mainmenu);
		TrailerSet set = prepare(R.xml.uit_mainmenu, menu);
		UIView option = menu.findViewById(R.id.option_panel);
		assertFalse(option.isVisible());

		Trailer trailer = set.getTrailer(R.id.trailer_mainmenu_to_option);
		trailer.start();
		run(trailer, menu, 400);
		assertTrue(option.isVisible());
		// Part-way through the slide, the panel's rx is still more than 1 away from 0.
		assertNotEquals(0, option.getLayoutParams().rx, 1);

		run(trailer, menu, 2000);
		assertEquals(Trailer.STATE_END, trailer.getState());
		assertTrue(option.isVisible());
		// At the end it rests within 0.5 of 0, and the main panel is hidden.
		assertEquals(0, option.getLayoutParams().rx, 0.5);
		assertFalse(menu.findViewById(R.id.mainmenu_panel).isVisible());
	}

	@Test
	public void aRotateTweenTurnsItsViewByItsAngleWhateverTheFrameRate() throws Exception {
		for (int frame : new int[] { 10, 16 }) {
			UIView menu = inflate(R.xml.ui_mainmenu);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader("<TrailerSet><trailer id='1'><Rotate viewid='" + R.id.option_panel
					+ "' t='0' d='100' rotation='1.5'/></trailer></TrailerSet>"));
			TrailerSet set = new TrailerInflater(ctx).inflate(parser);
			set.prepare(menu);
			Trailer trailer = set.getTrailer(1);
			trailer.start();
			// Half of the 100 ms duration gives half of the 1.5 turn, 0.75.
			trailer.update(50);
			assertEquals(0.75f, menu.findViewById(R.id.option_panel).getRotation(), 1e-4);
			// Frames of 10 ms reach 100 exactly; frames of 16 ms end at 114, past the end, and the
			// rotation must still be 1.5.
			while (trailer.getState() != Trailer.STATE_END)
				trailer.update(frame);
			assertEquals(1.5f, menu.findViewById(R.id.option_panel).getRotation(), 1e-4);
		}
	}

	@Test
	public void theGameTrailersShowAndHideTheRecordBanner() {
		UIView game = inflate(R.xml.ui_game);
		TrailerSet set = prepare(R.xml.uit_game, game);
		UIView banner = game.findViewById(R.id.gameui_newrecord);
		assertFalse(banner.isVisible());

		Trailer trailer = set.getTrailer(R.id.trailer_show_gamerecord);
		trailer.start();
		// One 16 ms frame shows the banner; within 5008 ms more it is hidden again.
		run(trailer, game, 16);
		assertTrue(banner.isVisible());
		run(trailer, game, 5000);
		assertFalse(banner.isVisible());
	}
}
