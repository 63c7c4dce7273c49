package com.doodlemobile.basket.graphics;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.Util;

/**
 * An animation whose frames are the c x r tiles of one texture.
 * Attributes: {@code texture} (drawable), {@code columns}, {@code rows}, {@code tilew}, {@code tileh} (pixels).
 */
public abstract class TileAnimation extends Animation {
	/** floats per tile in a tile object: u, v, uw, vh (texture), x, y, w, h (quad) */
	static final int TILE_STRIDE = 8;

	protected int c, r;
	protected float tw, th;
	protected long pObj;
	protected Texture texture;

	public TileAnimation(IContext context, AttributeSet attrs) {
		texture = Texture.loadResource(context, attrs.getAttributeResourceValue(null, "texture", 0));
		c = attrs.getAttributeIntValue(null, "columns", 1);
		r = attrs.getAttributeIntValue(null, "rows", 1);
		tw = attrs.getAttributeIntValue(null, "tilew", texture.width / c);
		th = attrs.getAttributeIntValue(null, "tileh", texture.height / r);
	}

	@Override
	public void activeResources() {
		texture.active();
	}

	/**
	 * A tile object of c x r tiles: tile i shows the grid cell (i % c, i / c) of size tileU x tileV
	 * until {@link #setTileTexcoord} and {@link #setTileVertices} place it.
	 */
	protected static long createNativeObject(float tileU, float tileV, int c, int r) {
		float[] tiles = new float[c * r * TILE_STRIDE];
		for (int i = 0; i < c * r; i++) {
			setTile(tiles, i, 0, (i % c) * tileU, (i / c) * tileV, tileU, tileV);
		}
		return Util.register(tiles);
	}

	protected static void setTileTexcoord(long p, int i, float u, float v, float uw, float vh) {
		setTile((float[]) Util.lookup(p), i, 0, u, v, uw, vh);
	}

	/** quad of tile i: top-left corner (x, y), size w x h, y pointing down */
	protected static void setTileVertices(long p, int i, float x, float y, float w, float h) {
		setTile((float[]) Util.lookup(p), i, 4, x, y, w, h);
	}

	private static void setTile(float[] tiles, int i, int part, float a, float b, float c, float d) {
		int k = i * TILE_STRIDE + part;
		tiles[k] = a;
		tiles[k + 1] = b;
		tiles[k + 2] = c;
		tiles[k + 3] = d;
	}
}
