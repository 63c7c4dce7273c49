package com.doodlemobile.basket.ui.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.jalrarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrailerInflaterTest {
	private final TestContext ctx = new TestContext();

	private UIView inflate(int id) {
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
		assertNotEquals(0, option.getLayoutParams().rx, 1);

		run(trailer, menu, 2000);
		assertEquals(Trailer.STATE_END, trailer.getState());
		assertTrue(option.isVisible());
		assertEquals(0, option.getLayoutParams().rx, 0.5);
		assertFalse(menu.findViewById(R.id.mainmenu_panel).isVisible());
	}

	@Test
	public void theGameTrailersShowAndHideTheRecordBanner() {
		UIView game = inflate(R.xml.ui_game);
		TrailerSet set = prepare(R.xml.uit_game, game);
		UIView banner = game.findViewById(R.id.gameui_newrecord);
		assertFalse(banner.isVisible());

		Trailer trailer = set.getTrailer(R.id.trailer_show_gamerecord);
		trailer.start();
		run(trailer, game, 16);
		assertTrue(banner.isVisible());
		run(trailer, game, 5000);
		assertFalse(banner.isVisible());
	}
}
