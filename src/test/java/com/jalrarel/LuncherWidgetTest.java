/*
 * Checks that the home-screen widget's button launches the game. Robolectric's shadow
 * AppWidgetManager creates a LuncherWidget from R.layout.widget and clicks R.id.btn. The next
 * activity the application starts must be MydemoActivity, with the MAIN action and the LAUNCHER
 * category that a launcher icon uses.
 */
package com.jalrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuncherWidgetTest {

	@Test
	public void theWidgetsButtonLaunchesTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(LuncherWidget.class, R.layout.widget);
		shadowOf(widgets).getViewFor(id).findViewById(R.id.btn).performClick();

		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(MydemoActivity.class.getName(), launched.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, launched.getAction());
		assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
	}
}
