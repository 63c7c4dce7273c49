package com.doodlemobile.basket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Hosts a game as a device does: the activity is launched from its launcher intent, and this thread plays the
 * GL thread, calling the renderer that the activity installs while its logic thread runs the frames.
 * Touches and keys go in through the activity's view and key dispatch; the UI thread's messages run as time goes.
 */
public class GameHost<T extends GameActivity> {
	public final ActivityController<T> controller;
	public final T activity;

	public GameHost(Class<T> type) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), type);
		controller = Robolectric.buildActivity(type, launch).setup();
		activity = controller.get();
		activity.renderer.onSurfaceCreated(null, null);
		activity.renderer.onSurfaceChanged(null, 800, 480);
	}

	/** Draws frames for {@code ms} milliseconds. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
			frame();
	}

	private void frame() {
		long start = System.currentTimeMillis();
		activity.renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
	}

	/** Draws the frames that take in what was just pushed: the third comes from a logic frame begun after it. */
	private void settle() {
		for (int i = 0; i < 3; i++)
			frame();
	}

	/** A touch on the 800 x 480 surface. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		settle();
	}

	/** Presses and releases the middle of a view. */
	public void tap(UIView view) {
		float x = (view.getScreenX(0, 0) + 0.5f) * 800, y = (0.5f - view.getScreenY(0, 0)) * 480;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	public void finish() {
		controller.pause().stop().destroy();
	}

	/** the UI shown */
	public UIView ui() {
		return activity.mView;
	}

	public UIView view(int id) {
		return activity.mView.findViewById(id);
	}

	public static String text(TextView view) {
		try {
			Field text = TextView.class.getDeclaredField("text");
			text.setAccessible(true);
			Object value = text.get(view);
			return value == null ? null : new StringBuilder((CharSequence) value).toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String name(int id) {
		return id == UIView.NO_ID || id == -1 ? "" : activity.getResources().getResourceEntryName(id);
	}

	/** What the screen holds: the visible views with their ids, actions and texts. */
	public String screen() {
		if (HWResourceManager.isLoading())
			return "(the loading screen)\n";
		StringBuilder out = new StringBuilder();
		dump(activity.mView, "", out);
		return out.toString();
	}

	private void dump(UIView view, String indent, StringBuilder out) {
		if (view == null || !view.isVisible())
			return;
		String line = view.getClass().getSimpleName() + " " + name(view.getId());
		if (view instanceof AnimationView)
			line += " [" + name(((AnimationView) view).getAction()) + "]";
		if (view instanceof TextView)
			line += " \"" + text((TextView) view) + "\"";
		out.append(indent).append(line.trim()).append('\n');
		if (view instanceof UIViewGroup) {
			UIViewGroup group = (UIViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				dump(group.getChildAt(i), indent + "  ", out);
		}
	}
}
