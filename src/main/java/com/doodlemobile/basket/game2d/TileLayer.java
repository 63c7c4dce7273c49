/*
 * Draws a map of tile indices from a texture atlas, split into pages of 30 by 25 tiles, each page
 * built into one set of vertex and texture-coordinate buffers. The constructor reads sizes and the
 * texture from attributes, and rInflate fills the tile array from a Data element's comma list.
 * When loaded with a texture, initNativeObjects builds a page for every page slot. commitSprites
 * picks the pages that cover the view around the camera, wrapping indices when repeating, and
 * queues one snapshot per page. Activation and loading go through HWResourceManager, and unload
 * releases every page so a later load rebuilds them.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.nio.FloatBuffer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TileLayer extends Layer implements HWResource {

	private boolean loaded = false;
	private boolean bActived = false;

	/**
	 * tile_width and tile_height are a tile's pixel size; columns is the atlas's cells per row,
	 * used to turn a tile value into a cell; width and height are the map size in tiles.
	 */
	int tile_width, tile_height, columns, rows, width, height;

	public boolean repeatX, repeatY;
	
	/**
	 * Tile values are stored row-major at width * y + x, and -1 means no tile.
	 */
	int[] data;
	Texture texture;
	
	/**
	 * Page grid size, in pages.
	 */
	int paget_width, paget_height;
	
	public TileLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
		
		tile_width = attrs.getAttributeIntValue(null, "tilew", 40);
		tile_height= attrs.getAttributeIntValue(null, "tileh", 40);
		columns    = attrs.getAttributeIntValue(null, "columns", 20);
		rows       = attrs.getAttributeIntValue(null, "rows", 12);
		width      = attrs.getAttributeIntValue(null, "width", 20);
		height     = attrs.getAttributeIntValue(null, "height",12);
		
		repeatX = attrs.getAttributeBooleanValue(null, "repeatx", false);
		repeatY = attrs.getAttributeBooleanValue(null, "repeaty", false);
		
		if ( width < 0 || height < 0 ) {
			throw new RuntimeException("Invalid width/height!");
		}
		
		data = new int[this.width*this.height];
		
		// Ceiling division: width 20 gives 19 / 30 + 1 = 1 page, width 61 gives 3, and width 0
		// still gives 1.
		paget_width = (width-1)/PAGE_WIDTH+1;
		paget_height= (height-1)/PAGE_HEIGHT+1;
		
		page_table = new Page[paget_width*paget_height];

		// Resource id 0 means no texture, in which case no pages are built and nothing is drawn.
		int res = attrs.getAttributeResourceValue(null, "texture", 0);
		if ( res != 0 ) {
			texture = Texture.loadResource(context, res);
		}
	}
	
	private static final int PAGE_WIDTH = 30;
	private static final int PAGE_HEIGHT = 25;
	
	public class Page implements Drawable {
		
		/**
		 * Handle returned by Util.register; 0 means the page has no tiles or has been released.
		 */
		long pObj = 0;

		public Page(long p) {
			pObj = p;
		}

		/**
		 * Releases the buffers if release was never called.
		 */
		@Override
		protected final void finalize() {
			if (pObj != 0) {
				TileLayer.releaseNativeObject(pObj);
				pObj = 0;
			}
		}

		@Override
		public void render(GLCommon gl, MatrixStack stack, Object ptrArray) {
			if (pObj != 0) {
				// Draws with the enclosing layer's current texture.
				TileLayer.nativeRender(pObj,texture.getTextureId(),stack.getNativeObj());
			}
		}

		public void release() {
			if (pObj != 0) {
				TileLayer.releaseNativeObject(pObj);
				pObj = 0;
			}
		}
	}
	
	/**
	 * Indexed by page_x + page_y * paget_width; slots stay null until load and become null again
	 * after unload.
	 */
	Page[] page_table;

	@Override
	public void commitSprites(RenderQueue glQueue) {
		final Texture _texture = this.texture;
		
		if  ( _texture != null ) {
			Camera _camera = logic_camera;
			// With 40-pixel tiles a page is 1200 by 1000 pixels.
			int _page_pixel_width = this.tile_width*PAGE_WIDTH;
			int _page_pixel_height= this.tile_height*PAGE_HEIGHT;
			
			float origin_x = 0, origin_y = 0;
			float _half_width = this.scene.width * 0.5f;
			// A page counts as visible while its left edge lies no further left than one page
			// width beyond the view's left edge, the view being centred on the origin.
			float _limit_left = -_half_width - _page_pixel_width;
			float _half_height = this.scene.height * 0.5f;
			float _limit_top = -_half_height - _page_pixel_height;
			
			if ( _camera != null ) {
				origin_x = _camera.getX(camera_factoryx, camera_basex);
				origin_y = _camera.getY(camera_factoryy, camera_basey);
			}
			
			// Page nearest the origin, e.g. origin_x 1700 over 1200 rounds 1.42 down to page 1.
			int _c_page_x = Math.round(origin_x / _page_pixel_width);
			int _c_page_y = Math.round(origin_y / _page_pixel_height);
			
			// Without repeat, the start page is clamped into 0 to paget_width - 1 so the scans
			// begin inside the map.
			if ( repeatX == false ) {
				if ( _c_page_x < 0 ) _c_page_x = 0;
				if ( _c_page_x >= paget_width ) _c_page_x = paget_width - 1;
			}
			
			if ( repeatY == false ) {
				if ( _c_page_y < 0 ) _c_page_y = 0;
				if ( _c_page_y >= paget_height ) _c_page_y = paget_height - 1;
			}
			
			int first_page_x  = _c_page_x;
			int first_page_y  = _c_page_y;
			
			int end_page_x = first_page_x;
			int end_page_y = first_page_y;
			
			do {
				
				--first_page_x;
				if ( repeatX == false && first_page_x < 0 ) break;
				
			} while( first_page_x * _page_pixel_width - origin_x >= _limit_left );
			
			// Undoes the last step past the limit. Trace with a scene 800 wide, origin 1700 and
			// 1200-pixel pages: the limit is -1600, page 0 gives -1700, the loop stops and this
			// restores page 1. The right scan then moves end from 1 to 2, since -500 <= 400 while
			// 700 > 400, so only page 1 is drawn.
			++first_page_x;
			
			// advance right until the page starts past the right edge of the view
			while ( (repeatX || end_page_x < paget_width)
					&& end_page_x * _page_pixel_width - origin_x <= _half_width ) {
				++end_page_x;
			}
			
			do {
				
				--first_page_y;
				if ( repeatY == false && first_page_y < 0 ) break;
				
			} while( first_page_y * _page_pixel_height - origin_y >= _limit_top );
			
			// The vertical bounds are found the same way, using page height and the scene's half
			// height.
			++first_page_y;
			
			while ( (repeatY || end_page_y < paget_height)
					&& end_page_y * _page_pixel_height - origin_y <= _half_height ) {
				++end_page_y;
			}
			
			for ( int page_x = first_page_x; page_x < end_page_x; ++page_x ) {
				
				for ( int page_y = first_page_y; page_y < end_page_y; ++page_y ) {
			
					// Double modulo wraps negative pages too, e.g. page_x -1 with 3 pages gives
					// (-1 % 3 + 3) % 3 = 2; drawing still uses the unwrapped page_x, so copies
					// tile outward.
					final int real_page_x = (repeatX)?(page_x % paget_width + paget_width) % paget_width:page_x;
					final int real_page_y = (repeatY)?(page_y % paget_height + paget_height) % paget_height:page_y;
				
					int page_index = real_page_x + real_page_y * paget_width;
					
					// The cast truncates the offset toward zero, keeping page edges on whole
					// pixels.
					final float sprite_x = (int)(page_x * _page_pixel_width - origin_x);
					final float sprite_y = (int)(page_y * _page_pixel_height- origin_y);
					
					final Page page_obj = page_table[page_index];
					
					// Null slots exist before load and after unload; pages created with handle 0
					// are still queued but draw nothing.
					if ( page_obj != null ) {
				
						Sprite.SnapshotImpl page_sprite = Sprite.allocSnapshot();
						page_sprite.init();
						page_sprite.drawable = page_obj;
						
						page_sprite.x = sprite_x;
						page_sprite.y = sprite_y;
						
						glQueue.add(page_sprite);
					}
					
				}
				
			}
			
			
		}
	}
	
	private void releaseNativeObjects() {
		for ( int i = 0; i < page_table.length; ++i ) {
			if ( page_table[i] != null ) {
				page_table[i].release();
				// Clearing the slot makes the next initNativeObjects rebuild the page.
				page_table[i] = null;
			}
		}
	}

	/**
	 * Only empty slots are built, so pages already present are kept. This needs a non-null
	 * texture, which load checks first.
	 */
	private void initNativeObjects() {
		int page_index = 0;
		int[] page_data = new int[PAGE_HEIGHT*PAGE_WIDTH];

		// The fraction of the texture one tile covers, e.g. a 40-pixel tile on a 512-pixel texture
		// gives 0.078125.
		float uproportion = (float)tile_width/texture.getTextureWidth();
		float vproportion = (float)tile_height/texture.getTextureHeight();

		for (int page_y = 0; page_y < paget_height; ++page_y) {
			for (int page_x = 0; page_x < paget_width; ++page_x) {

				if (page_table[page_index] == null) {
					int page_effective_data = fetch_page_data(page_data, page_x * PAGE_WIDTH,
							page_y * PAGE_HEIGHT);
					
					// A page with no tiles gets a handle-0 Page, which fills its slot so it is not
					// rebuilt, yet renders nothing.
					if (page_effective_data > 0) {
						page_table[page_index] = new Page(TileLayer.createNativeObject(uproportion,
								vproportion, columns, rows, tile_width, tile_height, PAGE_WIDTH,
								PAGE_HEIGHT, page_data));
					} else {
						page_table[page_index] = new Page(0);
					}

				}

				if (page_table[page_index].pObj != 0)
					TileLayer.preparehwresource(page_table[page_index].pObj);
				++page_index;
			}
		}
	}

	/**
	 * Copies one page window of tiles into page_data, writing -1 for cells past the map edge, and
	 * returns how many cells are not -1. With width 20 and xoffset 0, columns 20 to 29 of each row
	 * are -1.
	 */
	private int fetch_page_data(int[] page_data, int xoffset, int yoffset) {
		int ret = 0;
		int index = 0;
		for (int index_y = 0; index_y < PAGE_HEIGHT; ++index_y) {
			// pindex runs past the row's end for out-of-map cells, but it is only read when the
			// cell is inside the map.
			int pindex = xoffset + width * (index_y + yoffset);
			for (int index_x = 0; index_x < PAGE_WIDTH; ++index_x, ++pindex, ++index) {
				if (!(index_x + xoffset < width) || !(index_y + yoffset < height)) {
					page_data[index] = -1;
				} else {	
					page_data[index] = data[pindex];
				}
				
				if (page_data[index] != -1) {
					ret++;
				}
			}
		}

		return ret;
	}
	
	@Override
	public void activeResources() {
		final Texture _texture = this.texture;
		if ( _texture != null ) {
			_texture.active();
		}
		
		// The texture is activated before the layer itself.
		this.active();
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		final Texture _texture = this.texture;
		if ( _texture != null ) {
			_texture.load(gl);
		}
		
		this.load(gl);
	}

	@Override
	public void commit(RenderQueue glQueue) {
		commitSprites(glQueue);
	}
	
	@Override
	protected void rInflate(XmlPullParser parser, IContext context,
			AttributeSet attrs) throws IOException, XmlPullParserException {
		
		int my_depth = parser.getDepth();
		int event;
		
		do {
			event = parser.next();
			// The scan ends at this element's closing tag; only direct children named Data are
			// read.
			if (event == XmlPullParser.END_TAG && parser.getDepth() <= my_depth) {
				break;
			} else if (event == XmlPullParser.START_TAG && parser.getDepth() <= my_depth + 1 ) {
				String tag = parser.getName();
				
				if( tag.equals("Data") ) {
					fetchData(parser);
				}
			}
		} while(event != XmlPullParser.END_DOCUMENT );
		
	}


	private void fetchData(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Reads only the first text event. It splits the text on commas, and the count must equal
		// width * height. A value that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		int my_depth = parser.getDepth();
		int event;
		
		do {
			event = parser.next();
			
			if (event == XmlPullParser.END_TAG && parser.getDepth() <= my_depth) {
				break;
			} else if (event == XmlPullParser.TEXT ) {
				String text = parser.getText().trim();
				String segs[] = text.split(",");
				
				
				if ( segs.length != data.length )
					throw new RuntimeException(
							"Data length ");
				
				for ( int i = 0; i < segs.length; ++i ) {
					data[i] = Integer.valueOf(segs[i].trim());
				}
				break;
			}
		} while(event != XmlPullParser.END_DOCUMENT );
	}

	public int getTileWidth() {
		return tile_width;
	}
	
	public int getTileHeight() {
		return tile_height;
	}
	
	public int getTileValue(int x, int y) {
		// Wraps coordinates when repeating, e.g. x -1 with width 20 becomes 19; otherwise anything
		// outside the map returns -1.
		if ( repeatX ) x = (x % width + width) % width;
		if ( repeatY ) y = (y % height + height) % height;
		
		if ( x >= 0 && x < width && y >= 0 && y < height ) {
			return data[width * y + x];
		} else 
			return -1;
	}
	
	@Override
	public boolean isLoaded() {
		return this.loaded;
	}

	@Override
	public void setUnloaded() {
		
		// Pages are kept and each live handle is passed to ondevicelost.
		loaded = false;
		for ( Page page : page_table ) {
			
			if ( page == null ) continue;
			if ( page.pObj != 0 ) 
				ondevicelost(page.pObj);
			
		}
		
	}

	@Override
	public boolean isSoftwareLoaded() {
		return true;
	}

	@Override
	public void loadSoftwareResource() {
	}

	@Override
	public void unloadSoftwareResource() {
	}

	@Override
	public boolean isActived() {
		return this.bActived;
	}

	@Override
	public void active() {
		// Registers with HWResourceManager only once until onDeactive clears the flag.
		if ( bActived == false ) {
			bActived = true;
			HWResourceManager.activeResource(this);
		}
	}

	@Override
	public void onDeactive() {
		this.bActived = false;
	}

	@Override
	public void load(GLCommon gl) {
		
		// Without a texture the layer is still marked loaded and registered, but has no pages.
		if  ( this.texture != null ) {
			initNativeObjects();
		}
		
		loaded = true;
		HWResourceManager.registerLoadedResource(this);
	}

	@Override
	public void unload(GLCommon gl) {
		loaded = false;
		releaseNativeObjects();
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/** A page of tiles: for each tile that is not -1, a quad of tile_width x tile_height showing its cell of the texture. */
	private static long createNativeObject(
			float textureu,
			float texturev,
			int columns,
			int rows,
			int tile_width,
			int tile_height,
			int page_width,
			int page_height,
			int[] page_data) {
		int count = 0;
		for (int value : page_data)
			if (value != -1) count++;
		// Each tile takes four corners of two floats each, so 8 floats per tile in each buffer.
		FloatBuffer vertices = Util.floatBuffer(count * 8);
		FloatBuffer texcoords = Util.floatBuffer(count * 8);
		for (int i = 0; i < page_width * page_height; ++i) {
			int value = page_data[i];
			if (value == -1) continue;
			// Position inside the page, e.g. index 31 with 30 tiles per row and 40-pixel tiles
			// gives column 1, row 1, so l = 40 and t = 40.
			float l = (i % page_width) * tile_width, t = (i / page_width) * tile_height;
			vertices.put(l).put(t + tile_height).put(l).put(t).put(l + tile_width).put(t + tile_height).put(l + tile_width).put(t);
			// Atlas cell from the tile value, e.g. value 7 with 5 columns gives column 2, row 1,
			// so u = 2 * textureu and v = texturev.
			float u = (value % columns) * textureu, v = (value / columns) * texturev;
			// Corners follow the same order as the vertices, so each corner of the quad maps to
			// the matching corner of its cell.
			texcoords.put(u).put(v + texturev).put(u).put(v).put(u + textureu).put(v + texturev).put(u + textureu).put(v);
		}
		// The returned handle is what Page stores and later passes to Util.release.
		return Util.register(new FloatBuffer[] { vertices, texcoords });
	}
	
	// the page's buffers stay in memory: nothing to prepare or to lose with the GL context
	private static void preparehwresource(long pObj) {
	}

	private static void ondevicelost(long pObj) {
	}

	private static void releaseNativeObject(long pObj) {
		Util.release(pObj);
	}
	
	private static void nativeRender(long pObj, int pTextureId, long pMatrix) {
		FloatBuffer[] page = (FloatBuffer[]) Util.lookup(pObj);
		// The quad count is the buffer capacity divided by 8, drawn with colour 1, 1, 1, 1.
		Util.renderQuads(pMatrix, page[0], page[1], pTextureId, page[0].capacity() / 8, 1, 1, 1, 1);
	}

}
