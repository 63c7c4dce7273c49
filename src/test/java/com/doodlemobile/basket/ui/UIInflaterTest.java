/*
 * Inflates the game's main-menu and in-game UI from XML resources and drives it with built
 * MotionEvents, checking the view types found by id, button clicks and disabled buttons, touches
 * no view takes, and hit-testing of rotated views. Other tests check that a view's render matrix
 * undoes its touch mapping, that a removed child can join another group, and how a progress bar
 * sizes its fill. Screens are laid out for an 800 by 480 surface, which onScreen assumes when it
 * turns a view's screen position into touch pixels.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Util;
import com.jalrarel.R;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIInflaterTest {
	private final TestContext ctx = new TestContext();
	/**
	 * Ids of clicked buttons, or 0 from the rotated-view listener; JUnit makes a new instance for
	 * each test method, so each test starts with it empty.
	 */
	private final ArrayList<Integer> clicks = new ArrayList<Integer>();

	/** Inflates as the game does: its factory hands every Button a click handler. */
	private UIView inflate(int id) {
		UIView ui = new UIInflater(ctx, new UIInflater.Factory() {
			public UIView onCreateView(String name, com.doodlemobile.basket.interfaces.IContext c,
					android.util.AttributeSet attrs) {
				// Creation stays with UIInflater.createView; the factory only adds the click
				// handler afterwards.
				UIView view = UIInflater.createView(c, name, attrs);
				if (name.equals("Button")) {
					((Button) view).handler = new Button.IButtonClickHandler() {
						public void onButtonClick(Button b) {
							clicks.add(b.getId());
						}
					};
				}
				return view;
			}
		}).inflate(ctx.getXmlResource(id));
		// Sizing and one update before returning give the views the 800 by 480 layout that the
		// touch tests' pixel positions rely on.
		ui.onSurfaceChanged(800, 480);
		ui.update(0);
		return ui;
	}

	@Test
	public void buildsTheViewsTheGameCasts() {
		UIView menu = inflate(R.xml.ui_mainmenu);
		assertTrue(menu instanceof UILayout);
		for (int id : new int[] { R.id.button_sound, R.id.button_music, R.id.button_difficuty,
				R.id.button_plane_choose, R.id.button_info, R.id.button_play_stage })
			assertTrue(menu.findViewById(id) instanceof Button);
		assertTrue(menu.findViewById(R.id.greenplane_needed_score) instanceof TextView);
		for (int id : new int[] { R.id.mainmenu_panel, R.id.option_panel, R.id.map_panel, R.id.tutorial_panel })
			assertTrue(menu.findViewById(id) instanceof UIViewGroup);

		UIView game = inflate(R.xml.ui_game);
		for (int id : new int[] { R.id.gameui_bubble_one, R.id.gameui_bubble_two, R.id.gameui_bubble_three,
				R.id.gameui_multiply, R.id.gameui_pause })
			assertTrue(game.findViewById(id) instanceof Button);
		for (int id : new int[] { R.id.gameui_score, R.id.final_score, R.id.personalbest_score,
				R.id.gameui_plane_number })
			assertTrue(game.findViewById(id) instanceof TextView);
		assertTrue(game.findViewById(R.id.gameui_crashmenu) instanceof UIViewGroup);
		assertTrue(game.findViewById(R.id.gameui_pausemenu) != null);
	}

	private static boolean touch(UIView ui, int action, float x, float y) {
		MotionHelper h = new MotionHelper();
		// Down time, event time and meta state are 0; x and y are surface pixels.
		h.assign(MotionEvent.obtain(0, 0, action, x, y, 0));
		return ui.dispatchTouchEvent(h);
	}

	/** where a view's centre lies on the 800 x 480 surface */
	private static float[] onScreen(UIView v) {
		// The formula maps -0.5..0.5 onto the surface with y growing upward: a centre at (0.25,
		// 0.25) lands at (600, 120) pixels.
		return new float[] { (v.getScreenX(0, 0) + 0.5f) * 800, (0.5f - v.getScreenY(0, 0)) * 480 };
	}

	@Test
	public void aPressAndReleaseInsideAnEnabledButtonClicksIt() {
		UIView menu = inflate(R.xml.ui_mainmenu);
		Button play = (Button) menu.findViewById(R.id.button_play);
		float[] p = onScreen(play);

		assertTrue(touch(menu, MotionEvent.ACTION_DOWN, p[0], p[1]));
		// A press inside is consumed and switches the button to its down action; a release inside
		// switches it to up and calls the handler once.
		assertEquals(R.id.play_down, play.getAction());
		touch(menu, MotionEvent.ACTION_UP, p[0], p[1]);
		assertEquals(R.id.play_up, play.getAction());
		assertEquals(1, clicks.size());
		assertEquals(R.id.button_play, (int) clicks.get(0));

		touch(menu, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Released at (5, 5), away from the button, the press does not click.
		touch(menu, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(1, clicks.size());

		play.setEnabled(false);
		touch(menu, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Disabled, the button neither changes action on a press nor clicks on a release.
		assertEquals(R.id.play_up, play.getAction());
		touch(menu, MotionEvent.ACTION_UP, p[0], p[1]);
		assertEquals(1, clicks.size());
	}

	@Test
	public void touchesOutsideTheHudFallThroughToTheScene() {
		UIView game = inflate(R.xml.ui_game);
		// false: no HUD view took the touch, so the caller may hand it on.
		assertFalse(touch(game, MotionEvent.ACTION_DOWN, 600, 300));
	}

	@Test
	public void rotatedViewsTakeTheTouchesWhereTheyAreDrawn() {
		UIView view = new UIView(ctx);
		view.layout(100, 40, 140, 60);
		view.setRotation(0.5f);
		assertTrue(view.isInside(120, 50));
		// (100, 58) is (-20, 8) from the centre of the 40 by 20 box; a 0.5 radian turn moves it to
		// x -21.4 or y 16.6, depending on direction, both past the half sizes 20 and 10.
		assertFalse(view.isInside(100, 58));

		// a quarter turn maps the group's point (300, 240) onto the child's centre (40, 0)
		UIViewGroup group = new UIViewGroup(ctx);
		group.layout(200, 100, 400, 300);
		group.setRotation(MathUtil.PI / 2);
		UIView child = new UIView(ctx);
		child.layout(20, -10, 60, 10);
		child.setOnClickListener(new UIView.BasketOnClickListener() {
			public void onClick() {
				clicks.add(0);
			}
		});
		group.addView(child);
		// Press and release both land on the child, so its listener runs once.
		assertTrue(touch(group, MotionEvent.ACTION_DOWN, 300, 240));
		touch(group, MotionEvent.ACTION_UP, 300, 240);
		assertEquals(1, clicks.size());
	}

	@Test
	public void aChildRemovedByIdCanJoinAnotherGroup() {
		UIViewGroup first = new UIViewGroup(ctx), second = new UIViewGroup(ctx);
		UIView child = new UIView(ctx);
		child.setId(7);
		first.addView(child);
		first.removeViewById(7);
		// The group no longer counts the child, and adding it to the second group makes that group
		// its parent.
		assertEquals(0, first.getChildCount());
		second.addView(child);
		assertEquals(second, child.getParent());
	}

	@Test
	public void theRenderMatrixIsTheInverseOfTheTouchMapping() {
		UIView view = new UIView(ctx);
		view.layout(100, 40, 140, 60);
		view.setRotation(0.5f);
		MatrixStack stack = new MatrixStack();
		view.enterScope(null, stack);

		float[] local = { 7, -3, 0, 1 }, parent = new float[4];
		// Util.offset is divided by 4 to give the float index that multiplyMV takes.
		android.opengl.Matrix.multiplyMV(parent, 0, (float[]) Util.lookup(stack.getNativeObj()),
				Util.offset(stack.getNativeObj()) / 4, local, 0);
		// Mapping local (7, -3) out with the render matrix and back with calcLocal returns it, so
		// the two mappings are inverses.
		assertEquals(7, view.calcLocalXf(parent[0], parent[1]), 1e-4);
		assertEquals(-3, view.calcLocalYf(parent[0], parent[1]), 1e-4);

		stack.load_ortho2d(0, 0, 800, 480);
		float[] corner = { -400, -240, 0, 1 }, ndc = new float[4];
		android.opengl.Matrix.multiplyMV(ndc, 0, (float[]) Util.lookup(stack.getNativeObj()),
				Util.offset(stack.getNativeObj()) / 4, corner, 0);
		// The 800 by 480 ortho projection puts (-400, -240) at NDC (-1, 1): the left edge, and the
		// top, since y grows downward here.
		assertEquals(-1, ndc[0], 1e-6);
		assertEquals(1, ndc[1], 1e-6);
	}

	@Test
	public void aProgressBarsFillCoversItsShareOfTheTrack() throws Exception {
		ProgressBarView bar = new ProgressBarView(ctx);
		// With no textures set, render returns without drawing.
		bar.render(null, new MatrixStack()); // no layers yet: nothing to draw
		bar.background_two = Texture.loadResource(ctx, R.drawable.obs_longdesk);
		bar.background_three = Texture.loadResource(ctx, R.drawable.icon);
		// Util's private static vertex buffer, read by reflection; the test relies on each quad
		// drawn refilling it, so after render it holds the last quad.
		Field drawn = Util.class.getDeclaredField("quadVertices");
		drawn.setAccessible(true);
		FloatBuffer last = (FloatBuffer) drawn.get(null);

		bar.setXP(25, 100);
		bar.render(null, new MatrixStack());
		// The last quad is the fill: it starts at the track's left edge, -475 = -950 / 2 for the
		// 950-pixel-wide texture, and spans 25 of 100, 237.5 units.
		assertEquals(-475, last.get(0), 1e-3);
		assertEquals(950 * 0.25f, last.get(4) - last.get(0), 1e-3);
		bar.setXP(75, 100);
		bar.render(null, new MatrixStack());
		assertEquals(950 * 0.75f, last.get(4) - last.get(0), 1e-3);
	}
}
