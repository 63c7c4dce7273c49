/*
 * Declares the GL calls and enum constants on which this package's GL interfaces build, with GL20
 * extending it. Every method maps to a GL function of the same name, taking ints for enums and
 * object handles. Textures are created and deleted one handle at a time through glGenTexture and
 * glDeleteTexture instead of through arrays. The constants here have the same values as the copies
 * GL20 declares again, so either name can be used.
 */
package com.doodlemobile.basket.opengl;

import java.nio.Buffer;

public interface GLCommon {

	/** Enables the given capability, e.g. {@link #GL_BLEND} for blending. */
	public void glEnable(int capability);

	/** Disables the given capability, e.g. {@link #GL_BLEND}. */
	public void glDisable(int capability);

	/** Specifies the pixel arithmetic. */
	public void glBlendFunc(int sfactor, int dfactor);

	/** Sets the clear color for {@link #glClear(int)}. */
	public void glClearColor(float r, float g, float b, float a);

	/** Clears the given buffers like the color and/or depth buffer, see GL_COLOR_BUFFER_BIT etc. */
	public void glClear(int mask);

	/** Specifies the line width of rasterized lines. */
	public void glLineWidth(float width);

	/** Sets the viewport. */
	public void glViewport(int x, int y, int width, int height);

	/** Sets the scissor area, needs to be enabled first via {@link #glEnable(int)} using GL_SCISSOR_TEST. */
	public void glScissor(int x, int y, int width, int height);

	/** Specifies the color used by {@link #glClear(int)} */
	public void glClearColorx(int red, int green, int blue, int alpha);

	/**
	 * With an element array buffer bound, indices is a byte offset into that buffer.
	 */
	public void glDrawElements(int mode, int count, int type, long indices);

	/**
	 * Takes a name such as GL_VENDOR or GL_VERSION from GL20 and returns the driver's text for it.
	 */
	public String glGetString(int name);

	/**
	 * Blocks until every issued command has finished, unlike glFlush, which only submits the
	 * commands and returns.
	 */
	public void glFinish();

	public int glGetError();

	public void glFlush();

	/**
	 * Takes GL_TEXTURE0 + i rather than i; later glBindTexture and texture parameter calls act on
	 * that unit.
	 */
	public void glActiveTexture(int texture);

	/**
	 * Binding texture 0 detaches any texture from the target on the active unit.
	 */
	public void glBindTexture(int target, int texture);

	public void glClearDepthf(float depth);

	public void glClearStencil(int s);

	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha);

	/**
	 * imageSize is the byte length of data in the driver-specific compressed format.
	 */
	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border,
			int imageSize, Buffer data);

	public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height,
			int format, int imageSize, Buffer data);

	public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height,
			int border);

	/**
	 * Copies a rectangle of the current framebuffer into an existing texture level.
	 */
	public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height);

	public void glCullFace(int mode);

	/**
	 * Deleting a texture that is still bound reverts the binding to 0.
	 */
	public void glDeleteTexture(int texture);

	public void glDepthFunc(int func);

	public void glDepthMask(boolean flag);

	/**
	 * Both values are clamped to the range 0 to 1.
	 */
	public void glDepthRangef(float zNear, float zFar);

	/**
	 * Draws count vertices starting at index first from each enabled attribute array.
	 */
	public void glDrawArrays(int mode, int first, int count);

	public void glFrontFace(int mode);

	/**
	 * Returns one new texture handle; valid handles are never 0.
	 */
	public int glGenTexture();

	public void glHint(int target, int mode);

	public void glPixelStorei(int pname, int param);

	public void glPolygonOffset(float factor, float units);

	public void glStencilFunc(int func, int ref, int mask);

	public void glStencilMask(int mask);

	public void glStencilOp(int fail, int zfail, int zpass);

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format,
			int type);

	public void glTexParameterf(int target, int pname, float param);

	/**
	 * Updates a rectangle inside a level that already exists; the rectangle must fit inside that
	 * level's width and height.
	 */
	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format,
			int type, Buffer pixels);

	public void bglLoadBuildingInResources();

	/** Returns the OpenGL version supported by this implementation. */
	public int glVersion();

	/**
	 * Dithering is enabled by default.
	 */
	final public static int GL_DITHER = 0x0BD0;
	final public static int GL_BLEND = 0x0BE2;
	/**
	 * The clear masks are separate bits, so OR them to clear several buffers in one call: 0x4000 |
	 * 0x0100 = 0x4100 clears colour and depth.
	 */
	final public static int GL_STENCIL_BUFFER_BIT = 0x00000400;
	final public static int GL_DEPTH_BUFFER_BIT = 0x00000100;
	final public static int GL_COLOR_BUFFER_BIT = 0x00004000;

	/******************************************************************************
	 * Texture types.
	 ******************************************************************************/

	final public static int GL_TEXTURE_2D = 0x0DE1;

	/******************************************************************************
	 * Texture mapping and parameters.
	 ******************************************************************************/

	final public static int GL_TEXTURE_MAG_FILTER = 0x2800;
	final public static int GL_TEXTURE_MIN_FILTER = 0x2801;
	final public static int GL_TEXTURE_WRAP_S = 0x2802;
	final public static int GL_TEXTURE_WRAP_T = 0x2803;

	final public static int GL_NEAREST = 0x2600;
	final public static int GL_LINEAR = 0x2601;

	final public static int GL_NEAREST_MIPMAP_NEAREST = 0x2700;
	final public static int GL_NEAREST_MIPMAP_LINEAR = 0x2702;
	final public static int GL_LINEAR_MIPMAP_NEAREST = 0x2701;
	final public static int GL_LINEAR_MIPMAP_LINEAR = 0x2703;

	final public static int GL_CLAMP_TO_EDGE = 0x812F;
	final public static int GL_REPEAT = 0x2901;

	/******************************************************************************
	 * Blending factors.
	 ******************************************************************************/

	final public static int GL_ONE = 1;
	/**
	 * 769 is 0x0301, the same value GL20 writes in hex.
	 */
	final public static int GL_ONE_MINUS_SRC_COLOR = 769;
	final public static int GL_ONE_MINUS_DST_COLOR = 775;
	final public static int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	final public static int GL_ONE_MINUS_DST_ALPHA =773;
}
