/*
 * Loads animations from XML resources and declares what every animation provides: a per-player
 * State, resource activation, GL upload and drawing of one frame with an optional tint.
 * loadResource looks the id up in the context's cache and inflates only on a miss, so callers of
 * the same id share one instance. Inflation skips to the root element, picks the concrete class
 * from that tag's name, and then lets the class read the rest of the document through rInflate.
 */
package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An animation resource, shared through the resource cache; each sprite or view that plays it has its own {@link State}.
 */
public abstract class Animation {

	/**
	 * Where one player of an animation stands: its action, and the frame to draw (-1: nothing).
	 */
	public interface State {
		void tick(long dt);

		void changeAction(int actionId);

		void setParam(int attr, int value);

		Animation getAnimation();

		int getFrameId();

		int getAction();

		int getParam(int attr);
	}

	public abstract State createState();

	public abstract void activeResources();

	public abstract void loadNeededResource(GLCommon gl);

	public abstract void render(GLCommon gl, MatrixStack stack, int frame);

	public abstract void render(GLCommon gl, MatrixStack stack, int frame, float red, float green, float blue,
			float alpha);

	protected abstract void rInflate(IContext context, XmlPullParser parser, AttributeSet attrs);

	/**
	 * Draws tile {@code idx} of the tile object {@code pObj} (see {@link TileAnimation#createNativeObject}).
	 */
	public static void callrender1(long pObj, long matrix, int textureId, int idx, float red, float green,
			float blue, float alpha) {
		// pObj is a handle from TileAnimation.createNativeObject. Each tile takes TILE_STRIDE
		// floats, so tile 2 starts at float 16.
		float[] tiles = (float[]) Util.lookup(pObj);
		int i = idx * TileAnimation.TILE_STRIDE;
		// The quad (floats 4..7: x, y, w, h) is passed before the texture rectangle (floats 0..3:
		// u, v, uw, vh). This is the same argument order StaticImageDrawable uses for this
		// primitive.
		Util.nativeRenderRect1(matrix, textureId, red, green, blue, alpha, tiles[i + 4], tiles[i + 5],
				tiles[i + 6], tiles[i + 7], tiles[i], tiles[i + 1], tiles[i + 2], tiles[i + 3]);
	}

	public static Animation loadResource(IContext ctx, int resid) {
		Animation animation = (Animation) ctx.getCachedResource(resid);
		// A miss inflates the resource and stores it under resid, so the next call with that id
		// returns the same object.
		if (animation == null) {
			animation = inflate(ctx, ctx.getXmlResource(resid));
			ctx.cacheResource(resid, animation);
		}
		return animation;
	}

	private static Animation inflate(IContext ctx, XmlPullParser parser) {
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			// Skips the prolog, comments and whitespace up to the root element. Reaching
			// END_DOCUMENT first means the resource has no element.
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			}
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			}

			Animation result = createAnimation(ctx, parser.getName(), attrs);
			result.rInflate(ctx, parser, attrs);
			return result;
		} catch (XmlPullParserException e) {
			InflateException ex = new InflateException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} catch (IOException e) {
			InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Only these two tag names are known; any other root tag fails inflation.
	 */
	private static Animation createAnimation(IContext ctx, String name, AttributeSet attrs) {
		if (name.equals("DTileAnimation")) {
			return new DTileAnimation(ctx, attrs);
		} else if (name.equals("DGTileAnimation")) {
			return new DGTileAnimation(ctx, attrs);
		}
		throw new InflateException("Unknown animation: " + name);
	}
}
