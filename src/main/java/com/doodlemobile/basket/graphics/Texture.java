package com.doodlemobile.basket.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.ResourceLocation;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Location;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;
import java.io.InputStream;

/**
 * A texture from an image resource. Its size is known as soon as it is created; the pixels are decoded by the
 * loading thread ({@link #loadSoftwareResource()}) and uploaded on the GL thread ({@link #load(GLCommon)}),
 * or at once when the GL thread asks for the texture id of a texture not uploaded yet.
 */
public class Texture extends HWResource.Impl {
	/** size of the texture in pixels: the image's own size */
	public int width, height;

	private final Location location;
	private Bitmap bitmap;
	private int textureId;

	private Texture(Location location) {
		this.location = location;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		width = options.outWidth;
		height = options.outHeight;
	}

	public static Texture loadResource(IContext ctx, int resid) {
		Texture texture = (Texture) ctx.getCachedResource(resid);
		if (texture == null) {
			texture = new Texture(new ResourceLocation(ctx, resid));
			ctx.cacheResource(resid, texture);
		}
		return texture;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		InputStream in = location.open();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public int getImageWidth() {
		return width;
	}

	public int getImageHeight() {
		return height;
	}

	public int getTextureWidth() {
		return width;
	}

	public int getTextureHeight() {
		return height;
	}

	/** texture coordinate of the first texel's centre */
	public float getTexcoordXAdjustor() {
		return 0.5f / width;
	}

	public float getTexcoordYAdjustor() {
		return 0.5f / height;
	}

	/** share of the texture that the image covers */
	public float getImageWidthProportion() {
		return 1.0f;
	}

	public float getImageHeightProportion() {
		return 1.0f;
	}

	/** The GL name of the texture; on the GL thread it uploads the texture first if needed. */
	public int getTextureId() {
		if (!isLoaded() && GLHelper.gl != null) {
			load(GLHelper.gl);
		}
		return textureId;
	}

	@Override
	public synchronized boolean isSoftwareLoaded() {
		return bitmap != null;
	}

	@Override
	public synchronized void loadSoftwareResource() {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = decode(options);
		}
	}

	@Override
	public synchronized void unloadSoftwareResource() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public synchronized void load(GLCommon gl) {
		if (isLoaded())
			return;
		loadSoftwareResource();
		textureId = gl.glGenTexture();
		gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MIN_FILTER, GLCommon.GL_LINEAR);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MAG_FILTER, GLCommon.GL_LINEAR);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_WRAP_S, GLCommon.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_WRAP_T, GLCommon.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLCommon.GL_TEXTURE_2D, 0, bitmap, 0);
		unloadSoftwareResource();
		super.load(gl);
	}

	@Override
	public synchronized void unload(GLCommon gl) {
		gl.glDeleteTexture(textureId);
		super.unload(gl);
	}
}
