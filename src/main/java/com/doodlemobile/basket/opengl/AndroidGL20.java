/*
 * Implements the engine's GL20 interface by forwarding each call to android.opengl.GLES20 and
 * adapting the signatures that differ. Single-name texture calls reuse one scratch array. Buffer
 * offsets passed as long are narrowed to int, and fixed-point colours are scaled to floats. Matrix
 * uniforms are read from the arrays that Util's handle registry maps. Every call needs a current
 * GL context, which is why the Renderer uses this object from the GL thread.
 */
package com.doodlemobile.basket.opengl;

import android.opengl.GLES20;

import com.doodlemobile.basket.util.Util;

import java.nio.Buffer;

/**
 * The engine's GL interface on android.opengl.GLES20, for the GL thread.
 */
public class AndroidGL20 implements GL20 {
	/**
	 * Scratch array shared by glGenTexture and glDeleteTexture, so those two calls must not run on
	 * two threads at once.
	 */
	private final int[] name = new int[1];

	public void glEnable(int capability) {
		GLES20.glEnable(capability);
	}

	public void glDisable(int capability) {
		GLES20.glDisable(capability);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		GLES20.glBlendFunc(sfactor, dfactor);
	}

	public void glClearColor(float r, float g, float b, float a) {
		GLES20.glClearColor(r, g, b, a);
	}

	public void glClear(int mask) {
		GLES20.glClear(mask);
	}

	public void glLineWidth(float width) {
		GLES20.glLineWidth(width);
	}

	/**
	 * Values are in pixels, with the origin at the surface's bottom-left as GL defines it.
	 * GameActivity passes the whole surface.
	 */
	public void glViewport(int x, int y, int width, int height) {
		GLES20.glViewport(x, y, width, height);
	}

	/**
	 * Has effect only while GL_SCISSOR_TEST is enabled through glEnable.
	 */
	public void glScissor(int x, int y, int width, int height) {
		GLES20.glScissor(x, y, width, height);
	}

	/** fixed-point colour (1.0 = 0x10000) */
	public void glClearColorx(int red, int green, int blue, int alpha) {
		// Example: 0x8000 is 32768 / 65536 = 0.5, and 0x10000 gives 1.0.
		GLES20.glClearColor(red / 65536f, green / 65536f, blue / 65536f, alpha / 65536f);
	}

	public void glDrawElements(int mode, int count, int type, long indices) {
		// With an element buffer bound, indices is a byte offset into it. The cast keeps only the
		// low 32 bits of that offset.
		GLES20.glDrawElements(mode, count, type, (int) indices);
	}

	public String glGetString(int name) {
		return GLES20.glGetString(name);
	}

	public void glFinish() {
		GLES20.glFinish();
	}

	/**
	 * Returns one recorded error flag and clears it, or GL_NO_ERROR when none is set.
	 */
	public int glGetError() {
		return GLES20.glGetError();
	}

	/**
	 * glFlush only pushes queued commands to the driver, whereas glFinish above blocks until they
	 * have all completed.
	 */
	public void glFlush() {
		GLES20.glFlush();
	}

	/**
	 * Takes a unit enum such as GL_TEXTURE0 + n, not the bare index n.
	 */
	public void glActiveTexture(int texture) {
		GLES20.glActiveTexture(texture);
	}

	public void glBindTexture(int target, int texture) {
		GLES20.glBindTexture(target, texture);
	}

	public void glClearDepthf(float depth) {
		GLES20.glClearDepthf(depth);
	}

	public void glClearStencil(int s) {
		GLES20.glClearStencil(s);
	}

	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		GLES20.glColorMask(red, green, blue, alpha);
	}

	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height,
			int border, int imageSize, Buffer data) {
		GLES20.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
	}

	public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height,
			int format, int imageSize, Buffer data) {
		GLES20.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
	}

	public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height,
			int border) {
		GLES20.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
	}

	public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width,
			int height) {
		GLES20.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
	}

	public void glCullFace(int mode) {
		GLES20.glCullFace(mode);
	}

	public void glDeleteTexture(int texture) {
		// Deletes exactly one texture name. In GL, deleting name 0 or an unused name is silently
		// ignored.
		name[0] = texture;
		GLES20.glDeleteTextures(1, name, 0);
	}

	public void glDepthFunc(int func) {
		GLES20.glDepthFunc(func);
	}

	public void glDepthMask(boolean flag) {
		GLES20.glDepthMask(flag);
	}

	public void glDepthRangef(float zNear, float zFar) {
		GLES20.glDepthRangef(zNear, zFar);
	}

	public void glDrawArrays(int mode, int first, int count) {
		GLES20.glDrawArrays(mode, first, count);
	}

	public void glFrontFace(int mode) {
		GLES20.glFrontFace(mode);
	}

	public int glGenTexture() {
		// Generates one texture name. It stays unbound until glBindTexture is first called on it.
		GLES20.glGenTextures(1, name, 0);
		return name[0];
	}

	public void glHint(int target, int mode) {
		GLES20.glHint(target, mode);
	}

	public void glPixelStorei(int pname, int param) {
		GLES20.glPixelStorei(pname, param);
	}

	public void glPolygonOffset(float factor, float units) {
		GLES20.glPolygonOffset(factor, units);
	}

	public void glStencilFunc(int func, int ref, int mask) {
		GLES20.glStencilFunc(func, ref, mask);
	}

	public void glStencilMask(int mask) {
		GLES20.glStencilMask(mask);
	}

	public void glStencilOp(int fail, int zfail, int zpass) {
		GLES20.glStencilOp(fail, zfail, zpass);
	}

	/** allocates the texture's storage, without pixels */
	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
			int format, int type) {
		// Null pixels make GL allocate the storage with undefined contents; glTexSubImage2D can
		// fill it afterwards.
		GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, null);
	}

	public void glTexParameterf(int target, int pname, float param) {
		GLES20.glTexParameterf(target, pname, param);
	}

	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height,
			int format, int type, Buffer pixels) {
		GLES20.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
	}

	public void glBlendEquation(int mode) {
		GLES20.glBlendEquation(mode);
	}

	public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
		GLES20.glBlendEquationSeparate(modeRGB, modeAlpha);
	}

	public void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
		GLES20.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
	}

	public void glAttachShader(int program, int shader) {
		GLES20.glAttachShader(program, shader);
	}

	/**
	 * A binding takes effect only at the next glLinkProgram of that program.
	 */
	public void glBindAttribLocation(int program, int index, String name) {
		GLES20.glBindAttribLocation(program, index, name);
	}

	public void glBindBuffer(int target, int buffer) {
		GLES20.glBindBuffer(target, buffer);
	}

	public void glBindFramebuffer(int target, int framebuffer) {
		GLES20.glBindFramebuffer(target, framebuffer);
	}

	public void glBindRenderbuffer(int target, int renderbuffer) {
		GLES20.glBindRenderbuffer(target, renderbuffer);
	}

	public void glBlendColor(float red, float green, float blue, float alpha) {
		GLES20.glBlendColor(red, green, blue, alpha);
	}

	public void glCompileShader(int shader) {
		GLES20.glCompileShader(shader);
	}

	/**
	 * GL returns 0 if the program object could not be created.
	 */
	public int glCreateProgram() {
		return GLES20.glCreateProgram();
	}

	public int glCreateShader(int type) {
		return GLES20.glCreateShader(type);
	}

	/**
	 * GL only flags a program still in use for deletion; it is freed once no longer current.
	 */
	public void glDeleteProgram(int program) {
		GLES20.glDeleteProgram(program);
	}

	/**
	 * A shader still attached to a program is only flagged for deletion and is freed after it is
	 * detached.
	 */
	public void glDeleteShader(int shader) {
		GLES20.glDeleteShader(shader);
	}

	public void glDetachShader(int program, int shader) {
		GLES20.glDetachShader(program, shader);
	}

	public void glDisableVertexAttribArray(int index) {
		GLES20.glDisableVertexAttribArray(index);
	}

	public void glEnableVertexAttribArray(int index) {
		GLES20.glEnableVertexAttribArray(index);
	}

	public void glStencilMaskSeparate(int face, int mask) {
		GLES20.glStencilMaskSeparate(face, mask);
	}

	public void glStencilOpSeparate(int face, int fail, int zfail, int zpass) {
		GLES20.glStencilOpSeparate(face, fail, zfail, zpass);
	}

	public int glCheckFramebufferStatus(int target) {
		return GLES20.glCheckFramebufferStatus(target);
	}

	public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
		GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
	}

	public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
	}

	public void glSampleCoverage(float value, boolean invert) {
		GLES20.glSampleCoverage(value, invert);
	}

	public void glStencilFuncSeparate(int face, int func, int ref, int mask) {
		GLES20.glStencilFuncSeparate(face, func, ref, mask);
	}

	public void glUniform1f(int location, float x) {
		GLES20.glUniform1f(location, x);
	}

	/**
	 * This is the call that sets a sampler uniform to a texture unit index, for example 0 for
	 * GL_TEXTURE0.
	 */
	public void glUniform1i(int location, int x) {
		GLES20.glUniform1i(location, x);
	}

	public void glUniform2f(int location, float x, float y) {
		GLES20.glUniform2f(location, x, y);
	}

	public void glUniform2i(int location, int x, int y) {
		GLES20.glUniform2i(location, x, y);
	}

	public void glUniform3f(int location, float x, float y, float z) {
		GLES20.glUniform3f(location, x, y, z);
	}

	public void glUniform3i(int location, int x, int y, int z) {
		GLES20.glUniform3i(location, x, y, z);
	}

	public void glUniform4f(int location, float x, float y, float z, float w) {
		GLES20.glUniform4f(location, x, y, z, w);
	}

	public void glUniform4i(int location, int x, int y, int z, int w) {
		GLES20.glUniform4i(location, x, y, z, w);
	}

	/**
	 * Passing 0 leaves no program current, and draw results are then undefined.
	 */
	public void glUseProgram(int program) {
		GLES20.glUseProgram(program);
	}

	public void glValidateProgram(int program) {
		GLES20.glValidateProgram(program);
	}

	public void glVertexAttrib1f(int index, float x) {
		GLES20.glVertexAttrib1f(index, x);
	}

	public void glVertexAttrib2f(int index, float x, float y) {
		GLES20.glVertexAttrib2f(index, x, y);
	}

	public void glVertexAttrib3f(int index, float x, float y, float z) {
		GLES20.glVertexAttrib3f(index, x, y, z);
	}

	public void glVertexAttrib4f(int index, float x, float y, float z, float w) {
		GLES20.glVertexAttrib4f(index, x, y, z, w);
	}

	public boolean glIsBuffer(int buffer) {
		return GLES20.glIsBuffer(buffer);
	}

	public boolean glIsFramebuffer(int framebuffer) {
		return GLES20.glIsFramebuffer(framebuffer);
	}

	public boolean glIsProgram(int program) {
		return GLES20.glIsProgram(program);
	}

	public boolean glIsRenderbuffer(int renderbuffer) {
		return GLES20.glIsRenderbuffer(renderbuffer);
	}

	public boolean glIsShader(int shader) {
		return GLES20.glIsShader(shader);
	}

	public boolean glIsTexture(int texture) {
		return GLES20.glIsTexture(texture);
	}

	/**
	 * OpenGL ES 2.0 generates mipmaps only for power-of-two textures; Texture sets linear
	 * filtering with no mipmaps.
	 */
	public void glGenerateMipmap(int target) {
		GLES20.glGenerateMipmap(target);
	}

	/**
	 * Returns -1 when the name is not an active attribute of the linked program.
	 */
	public int glGetAttribLocation(int program, String name) {
		return GLES20.glGetAttribLocation(program, name);
	}

	/**
	 * Returns -1 when the name is not an active uniform. glUniform calls with -1 are ignored by
	 * GL.
	 */
	public int glGetUniformLocation(int program, String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public String glGetProgramInfoLog(int program) {
		return GLES20.glGetProgramInfoLog(program);
	}

	public void glLinkProgram(int program) {
		GLES20.glLinkProgram(program);
	}

	public void glReleaseShaderCompiler() {
		GLES20.glReleaseShaderCompiler();
	}

	public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
		GLES20.glRenderbufferStorage(target, internalformat, width, height);
	}

	public void glShaderSource(int shader, String source) {
		GLES20.glShaderSource(shader, source);
	}

	public String glGetShaderInfoLog(int shader) {
		return GLES20.glGetShaderInfoLog(shader);
	}

	public void glTexParameteri(int target, int pname, int param) {
		GLES20.glTexParameteri(target, pname, param);
	}

	public boolean glIsEnabled(int capability) {
		return GLES20.glIsEnabled(capability);
	}

	public void glShaderSource(int shader, byte[] source) {
		// The bytes are decoded with the platform's default charset, which is fine for ASCII
		// shader source.
		GLES20.glShaderSource(shader, new String(source));
	}

	/** attribute data at byte offset {@code pointer} of the bound buffer */
	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, long pointer) {
		// pointer is a byte offset into the bound GL_ARRAY_BUFFER, narrowed to int the same way as
		// in glDrawElements.
		GLES20.glVertexAttribPointer(index, size, type, normalized, stride, (int) pointer);
	}

	/** {@code value}: a matrix handle, as MatrixStack.getNativeObj() gives */
	public void glUniformMatrix4fv(int location, int count, boolean transpose, long value) {
		// MatrixStack hands out its base handle plus top * 16 * 4, so dividing the offset by 4
		// turns bytes into a float index. At top 2 the offset is 128 bytes, which is float 32, the
		// start of the third 4x4 matrix.
		GLES20.glUniformMatrix4fv(location, count, transpose, (float[]) Util.lookup(value), Util.offset(value) / 4);
	}

	/** the shader and blending that the engine's drawing needs */
	public void bglLoadBuildingInResources() {
		// Called on every new context in onSurfaceCreated, because objects from an earlier context
		// are gone.
		Util.loadBuildingInResources();
	}

	public int glVersion() {
		// Reports the version constant declared on the GL20 interface, not a value queried from
		// the driver.
		return GL20.version;
	}
}
