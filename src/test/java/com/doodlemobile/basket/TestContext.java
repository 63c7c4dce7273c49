/*
 * Gives engine code under test an IContext backed by the Robolectric application. Strings, XML,
 * assets and raw resources come from the app's compiled resources. Loaded objects are cached per
 * id in a map that lives as long as the instance, and edit-text requests are ignored.
 */
package com.doodlemobile.basket;

import android.content.Context;
import android.content.res.AssetManager;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.test.IEditText;

import java.io.InputStream;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The engine's context over the app's compiled resources, with an 800 x 480 surface.
 * Render messages are handled at once, as the render thread would before its next frame.
 */
public class TestContext implements IContext {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Keyed by resource id: a second cacheResource call for the same id replaces the first, and
	 * clearCache empties the map.
	 */
	private final HashMap<Integer, Object> cache = new HashMap<Integer, Object>();

	public int getSurfaceWidth() {
		return 800;
	}

	public int getSurfaceHeight() {
		return 480;
	}

	public String getString(int id) {
		return app.getString(id);
	}

	public String getResourceName(int id) {
		return app.getResources().getResourceName(id);
	}

	public XmlPullParser getXmlResource(int id) {
		return app.getResources().getXml(id);
	}

	public AssetManager getAssets() {
		return app.getAssets();
	}

	public Object getCachedResource(int id) {
		return cache.get(id);
	}

	public void cacheResource(int id, Object o) {
		cache.put(id, o);
	}

	public void clearCache() {
		cache.clear();
	}

	public void showEditText(IEditText.TextListener listener) {
	}

	public void postMessage(RenderQueue.RenderMessageHandler handler, int what, int arg1, Object obj) {
		// Handled on the caller's thread before postMessage returns, so a test can check the
		// effect right after the call.
		handler.handleRenderMessage(what, arg1, obj);
	}

	public InputStream openRawResource(int id) {
		return app.getResources().openRawResource(id);
	}
}
