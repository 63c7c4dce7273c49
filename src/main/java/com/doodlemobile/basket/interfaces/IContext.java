/*
 * Abstracts the Android context operations the engine needs: surface size, resource lookup by id,
 * assets and raw streams, an id-keyed object cache, text entry and posting messages to a render
 * queue handler.
 */
package com.doodlemobile.basket.interfaces;

import android.content.res.AssetManager;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.test.IEditText;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Android Context的基本操作
 */
public interface IContext {
    public int getSurfaceWidth();
    public int getSurfaceHeight();
    public String getString(int id);
    public String getResourceName(int id);
    public XmlPullParser getXmlResource(int id);
    public AssetManager getAssets();

    /**
     * Cached objects are looked up by the same int id that resources use.
     */
    public Object getCachedResource(int id);
    public void cacheResource(int id, Object o);
    public void clearCache();

    public void showEditText(IEditText.TextListener listener);

    public void postMessage(RenderQueue.RenderMessageHandler handler, int what, int arg1, Object obj);

    public InputStream openRawResource(int id);
}
