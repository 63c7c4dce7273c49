/*
 * Draws one texture as a layer background, sized by a fill mode, placed by anchors and optionally
 * tiled along x and y so tiles cover the visible area around the camera. Settings come either from
 * constructor arguments or from XML attributes (image, mode, anchor, scale, repeat, colour).
 * onSceneSizeChanged must run before commitSprites, because it computes the image size, the tile
 * step psx/psy and the position that commitSprites reads. commitSprites queues one snapshot per
 * tile, all sharing the image sprite's drawable, scale and colour, shifted by the camera position.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

public class BackgroundLayer extends Layer {
	/**
	 * Holds size, position, colour and drawable for the background; it is never committed itself,
	 * only copied into tile snapshots.
	 */
	protected StaticImageSprite image;

	/**
	 * Extra multipliers applied after the fill mode has set the size.
	 */
	protected float scalex, scaley;
	public int mode = 0;

	protected Texture texture;

	public static final int BACKGROUND_LAYER_MODE_DEFAULT = 0;
	public static final int BACKGROUND_LAYER_MODE_FILL_WIDTH = 1;
	public static final int BACKGROUND_LAYER_MODE_FILL_HEIGHT = 2;
	public static final int BACKGROUND_LAYER_MODE_FILL_SCENE = 3;

	public static final int BACKGROUND_LAYER_ANCHOR_CENTER = 0;
	public static final int BACKGROUND_LAYER_ANCHOR_LEFT = 1;
	public static final int BACKGROUND_LAYER_ANCHOR_BOTTOM = 2;
	public static final int BACKGROUND_LAYER_ANCHOR_LEFTTOP = 3;

	/**
	 * anchorx/anchory are fractions of the image size and parentanchorx/parentanchory fractions of
	 * the scene size, combined in onSceneSizeChanged to place the image.
	 */
	protected float anchorx, anchory;
	protected float parentanchorx, parentanchory;

	protected boolean repeatX = false, repeatY = false;
	/**
	 * Tile step in whole pixels, set from the scaled image size in onSceneSizeChanged.
	 */
	protected int psx, psy;

	public BackgroundLayer(IContext context, Texture texture, int anchor_mode,
			float scale_x, float scale_y) {
		super(context);
		this.texture = texture;
		if (texture == null) {
			image = new StaticImageSprite(context);
		}
		else {
			image = new StaticImageSprite(context, texture);
		}

		initAnchorMode(anchor_mode);

		scalex = scale_x;
		scaley = scale_y;
	}

	public BackgroundLayer(IContext context, Texture texture, int anchorMode) {
		this(context, texture, anchorMode, 1, 1);
	}

	public BackgroundLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
		// -1 when the attribute is missing, giving a sprite with no texture.
		int resId = attrs.getAttributeResourceValue(null, "image", -1);
		if (resId == -1) {
			image = new StaticImageSprite(context);
		}
		else {
			texture = Texture.loadResource(context, resId);
			image = new StaticImageSprite(context, texture);
		}
		// A missing or unrecognised mode keeps the default, the texture's own size.
		String modestr = attrs.getAttributeValue(null, "mode");
		if (modestr != null) {
			if (modestr.equals("fill_width")) {
				this.mode = BACKGROUND_LAYER_MODE_FILL_WIDTH;
			}
			else if (modestr.equals("fill_height")) {
				this.mode = BACKGROUND_LAYER_MODE_FILL_HEIGHT;
			}
			else if (modestr.equals("fill_scene")) {
				this.mode = BACKGROUND_LAYER_MODE_FILL_SCENE;
			}
		}

		// A missing or unrecognised anchor leaves all anchors at zero, the same as center.
		String astr = attrs.getAttributeValue(null, "anchor");
		if (astr != null) {
			if (astr.equals("left")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_LEFT);
			}
			else if (astr.equals("bottom")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_BOTTOM);
			}
			else if (astr.equals("lefttop")) {
				initAnchorMode(BACKGROUND_LAYER_ANCHOR_LEFTTOP);
			}
		}

		// scale sets both axes; scalex and scaley override it per axis.
		float scale_default = attrs
				.getAttributeFloatValue(null, "scale", 1.0f);
		scalex = attrs.getAttributeFloatValue(null, "scalex", scale_default);
		scaley = attrs.getAttributeFloatValue(null, "scaley", scale_default);

		boolean repeat_default = attrs.getAttributeBooleanValue(null, "repeat",
				false);
		this.repeatX = attrs.getAttributeBooleanValue(null, "repeatx",
				repeat_default);
		this.repeatY = attrs.getAttributeBooleanValue(null, "repeaty",
				repeat_default);

		image.red = attrs.getAttributeFloatValue(null, "red", 1.0f);
		image.green = attrs.getAttributeFloatValue(null, "green", 1.0f);
		image.blue = attrs.getAttributeFloatValue(null, "blue", 1.0f);
		image.alpha = attrs.getAttributeFloatValue(null, "alpha", 1.0f);

	}

	/**
	 * Takes effect only at the next onSceneSizeChanged, which computes the position.
	 */
	public void setAnchor(float anchorx, float anchory, float parentanchorx,
			float parentanchory) {
		this.anchorx = anchorx;
		this.anchory = anchory;
		this.parentanchorx = parentanchorx;
		this.parentanchory = parentanchory;
	}

	/**
	 * Size is not recomputed here; the next onSceneSizeChanged uses the new texture's dimensions.
	 */
	public void setTexture(Texture texture) {
		this.texture = texture;
		this.image.setTexture(texture);
	}

	@Override
	public void commit(RenderQueue queue) {
		commitSprites(queue);
	}

	@Override
	public void commitSprites(RenderQueue queue) {
		Camera camera = this.logic_camera;
		// Without a camera the view is treated as centred on the origin.
		float camera_x = 0;
		float camera_y = 0;
		
		if (camera != null) {
			camera_x = camera.getX(this.camera_factoryx, this.camera_basex);
			camera_y = camera.getY(this.camera_factoryy, this.camera_basey);
		}
		
		// Without repeat a range stays 0..0, giving a single tile on that axis.
		int start_x = 0;
		int start_y = 0;
		int end_x = 0;
		int end_y = 0;
		
		float half_width = sceneWidth / 2.0f;
		float half_height = sceneHeight / 2.0f;
		
		float image_x = image.getX();
		float image_y = image.getY();
		
		// find the range of tiles covering the visible area
		if (repeatX) {
			// Starts at the tile nearest the camera and widens until both view edges are covered;
			// e.g. psx=100, image_x=0, camera_x=0, half_width=240 stops nidx at -2 (left edge
			// -250) and pidx at 2 (right edge 250), so tiles -2..2.
			int idx = Math.round(camera_x / psx);
			int nidx = idx;
			int pidx = idx;
			while (image_x + nidx * psx - psx / 2 >= camera_x - half_width)
				nidx--;
			while (image_x + pidx * psx + psx / 2 <= camera_x + half_width)
				pidx++;
			start_x = nidx;
			end_x = pidx;
		}
		if (repeatY) {
			int idx = Math.round(camera_y / psy);
			int nidx = idx;
			int pidx = idx;
			while (image_y + nidx * psy - psy / 2 >= camera_y - half_height)
				nidx--;
			while (image_y + pidx * psy + psy / 2 <= camera_y + half_height)
				pidx++;
			start_y = nidx;
			end_y = pidx;
		}
		for (int i = start_x; i <= end_x; i++) {
			for (int j = start_y; j <= end_y; j++) {
				Sprite.SnapshotImpl snapshot = Sprite.allocSnapshot();
				snapshot.drawable = image.drawable;
				// Each step past start_x pulls the tile back one pixel, so neighbours sit psx-1
				// apart and overlap by a pixel; with psx=100 and start_x=-2, tiles land at -200,
				// -101, -2.
				snapshot.x = i * psx + image_x - camera_x - (i - start_x);
				snapshot.y = j * psy + image_y - camera_y - (j - start_y);
				snapshot.sx = image.sx;
				snapshot.sy = image.sy;
				snapshot.red = image.red;
				snapshot.alpha = image.alpha;
				snapshot.blue = image.blue;
				snapshot.green = image.green;

				queue.add(snapshot);
			}
		}
	}

	@Override
	public void activeResources() {
		if (texture != null) {
			texture.active();
		}
	}

	public void loadNeededResource(GLCommon gl) {
		// Requires texture to be set.
		texture.load(gl);
	}

	float sceneWidth, sceneHeight;

	/**
	 * Sizes by mode, multiplies by scale, truncates to the tile step, then positions; e.g.
	 * FILL_WIDTH with a 512x256 texture and an 800-wide scene gives 800x400.
	 */
	public void onSceneSizeChanged(float w, float h) {
		super.onSceneSizeChanged(w, h);
		this.sceneWidth = w;
		this.sceneHeight = h;

		float img_width = 0, img_height = 0;

		if (texture != null) {
			img_width = texture.getImageWidth();
			img_height = texture.getImageHeight();
		}

		switch (mode) {
			case BACKGROUND_LAYER_MODE_DEFAULT:
				image.sx = img_width;
				image.sy = img_height;
				break;
			case BACKGROUND_LAYER_MODE_FILL_WIDTH:
				image.sx = this.sceneWidth;
				image.sy = img_height * this.sceneWidth / img_width;
				break;
			case BACKGROUND_LAYER_MODE_FILL_HEIGHT:
				image.sx = img_width * this.sceneHeight / img_height;
				image.sy = this.sceneHeight;
				break;
			case BACKGROUND_LAYER_MODE_FILL_SCENE:
				image.sx = this.sceneWidth;
				image.sy = this.sceneHeight;
				break;
		}
		image.sx *= scalex;
		image.sy *= scaley;
		// Truncation drops fractions, e.g. 250.7 becomes a step of 250.
		psx = (int) image.sx;
		psy = (int) image.sy;
		// Position is scene*parentanchor minus size*anchor; for LEFT with an 800-wide scene and a
		// 1000-wide image this gives -400+500=100, putting the image's left edge at -400, the
		// scene's left edge.
		image.setPosition(this.sceneWidth * parentanchorx - image.sx * anchorx,
				this.sceneHeight * parentanchory - image.sy * anchory);
	}

	/**
	 * An unknown anchor mode leaves the anchor fields as they are.
	 */
	protected void initAnchorMode(int anchor_mode) {
		switch (anchor_mode) {
			case BACKGROUND_LAYER_ANCHOR_CENTER:
				this.parentanchory = this.parentanchorx = 0;
				this.anchory = this.anchorx = 0;
				break;
			case BACKGROUND_LAYER_ANCHOR_LEFT:
				this.anchorx = -0.5f;
				this.anchory = 0;
				this.parentanchory = 0;
				this.parentanchorx = -0.5f;
				break;
			case BACKGROUND_LAYER_ANCHOR_BOTTOM:
				this.anchorx = 0;
				this.anchory = 0.5f;
				this.parentanchorx = 0;
				this.parentanchory = 0.5f;
				break;
			case BACKGROUND_LAYER_ANCHOR_LEFTTOP:
				this.anchorx = -0.5f;
				this.anchory = -0.5f;
				this.parentanchorx = -0.5f;
				this.parentanchory = -0.5f;
				break;
		}
	}

	public void moveCameraOfs(int dx, int dy) {
		// Moves the base by the delta times the parallax factor, e.g. dx=10 with factor 0.5 adds
		// 5.
		this.camera_basex += dx * this.camera_factoryx;
		this.camera_basey += dy * this.camera_factoryy;
	}
}
