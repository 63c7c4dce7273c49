package com.doodlemobile.basket.util;

import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Static helpers, and the engine's drawing primitives.
 *
 * The engine hands its buffers, matrices and tile objects around as "native pointers" (long).
 * Here they are handles: the high 32 bits name an object registered with {@link #register(Object)},
 * the low 32 bits are a byte offset into it, so that pointer arithmetic such as {@code ptr + i * 4} keeps working.
 * A matrix handle of 0 stands for the identity. Colours arrive premultiplied by their alpha.
 */
public class Util {

	public static void EnsureJNI() {
		// drawing and maths run in Java on android.opengl.GLES20: there is no library to load
	}

	public static byte[] InputStreamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static int[] copyOf(int[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}

	public static <T> T[] copyOf(T[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}

	private static final HashMap<Integer, Object> handles = new HashMap<Integer, Object>();
	private static int nextHandle = 1;

	public static synchronized long register(Object o) {
		int id = nextHandle++;
		handles.put(id, o);
		return (long) id << 32;
	}

	public static synchronized Object lookup(long handle) {
		return handles.get((int) (handle >>> 32));
	}

	public static synchronized void release(long handle) {
		handles.remove((int) (handle >>> 32));
	}

	/** Byte offset that a handle carries into its object. */
	public static int offset(long handle) {
		return (int) handle;
	}

	private static final String VERTEX_SHADER =
			"uniform mat4 u_matrix;\n"
			+ "attribute vec2 a_position;\n"
			+ "attribute vec2 a_texcoord;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = u_matrix * vec4(a_position, 0.0, 1.0);\n"
			+ "  v_texcoord = a_texcoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "uniform vec4 u_color;\n"
			+ "uniform float u_textured;\n"
			+ "varying vec2 v_texcoord;\n"
			+ "void main() {\n"
			+ "  vec4 c = u_textured > 0.5 ? texture2D(u_texture, v_texcoord) : vec4(1.0);\n"
			+ "  gl_FragColor = c * u_color;\n"
			+ "}\n";

	private static int program;
	private static int uMatrix, uColor, uTextured;
	private static final float[] IDENTITY = new float[16];
	static {
		android.opengl.Matrix.setIdentityM(IDENTITY, 0);
	}

	// scratch quad for the single-rectangle primitives (GL thread only)
	private static final FloatBuffer quadVertices = floatBuffer(8);
	private static final FloatBuffer quadTexcoords = floatBuffer(8);

	public static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Builds the shader that every primitive draws with and sets premultiplied blending.
	 * Runs on the GL thread each time a GL context is created.
	 */
	public static void loadBuildingInResources() {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glBindAttribLocation(program, 0, "a_position");
		GLES20.glBindAttribLocation(program, 1, "a_texcoord");
		GLES20.glLinkProgram(program);
		uMatrix = GLES20.glGetUniformLocation(program, "u_matrix");
		uColor = GLES20.glGetUniformLocation(program, "u_color");
		uTextured = GLES20.glGetUniformLocation(program, "u_textured");
		GLES20.glUseProgram(program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture"), 0);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static void begin(long matrix, int textureId, FloatBuffer vertices, FloatBuffer texcoords,
			float r, float g, float b, float a) {
		GLES20.glUseProgram(program);
		if (matrix == 0) {
			GLES20.glUniformMatrix4fv(uMatrix, 1, false, IDENTITY, 0);
		} else {
			GLES20.glUniformMatrix4fv(uMatrix, 1, false, (float[]) lookup(matrix), offset(matrix) / 4);
		}
		GLES20.glUniform4f(uColor, r, g, b, a);
		vertices.position(0);
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(0);
		if (texcoords != null) {
			GLES20.glUniform1f(uTextured, 1);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			texcoords.position(0);
			GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, texcoords);
			GLES20.glEnableVertexAttribArray(1);
		} else {
			GLES20.glUniform1f(uTextured, 0);
			GLES20.glDisableVertexAttribArray(1);
		}
	}

	/**
	 * Draws {@code count} textured quads, 8 floats each in the corner order (l,b), (l,t), (r,b), (r,t).
	 */
	public static void renderQuads(long matrix, FloatBuffer vertices, FloatBuffer texcoords, int textureId,
			int count, float r, float g, float b, float a) {
		begin(matrix, textureId, vertices, texcoords, r, g, b, a);
		for (int i = 0; i < count; i++) {
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, i * 4, 4);
		}
	}

	private static void writeRect(FloatBuffer buffer, float l, float b, float r, float t) {
		buffer.put(0, l).put(1, b).put(2, l).put(3, t).put(4, r).put(5, b).put(6, r).put(7, t);
	}

	/** An untextured rectangle. */
	public static void nativeRenderRect(long matrix, float l, float t, float r, float b,
			float red, float green, float blue, float alpha) {
		writeRect(quadVertices, l, b, r, t);
		begin(matrix, 0, quadVertices, null, red, green, blue, alpha);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** One textured rectangle at (x, y) of size w x h, showing the texture from (u0, v0) over (uw, vh). */
	public static void nativeRenderRect1(long matrix, int textureId, float red, float green, float blue,
			float alpha, float x, float y, float w, float h, float u0, float v0, float uw, float vh) {
		writeRect(quadVertices, x, y + h, x + w, y);
		writeRect(quadTexcoords, u0, v0 + vh, u0 + uw, v0);
		renderQuads(matrix, quadVertices, quadTexcoords, textureId, 1, red, green, blue, alpha);
	}

	/** {@code count} textured quads from two buffers made by NativeBuffer. */
	public static void nativeRenderRects(long matrix, long vertexBuffer, long texcoordBuffer, int textureId,
			int count, float r, float g, float b, float a) {
		renderQuads(matrix, floats(vertexBuffer), floats(texcoordBuffer), textureId, count, r, g, b, a);
	}

	/** {@code count} vertices (x, y) drawn in the GL primitive {@code mode} in one colour. */
	public static void nativeRenderVertices(int mode, long matrix, long vertexBuffer, float lineWidth,
			int count, float r, float g, float b, float a) {
		GLES20.glLineWidth(lineWidth);
		begin(matrix, 0, floats(vertexBuffer), null, r, g, b, a);
		GLES20.glDrawArrays(mode, 0, count);
	}

	private static FloatBuffer floats(long buffer) {
		ByteBuffer bytes = (ByteBuffer) lookup(buffer);
		return bytes.asFloatBuffer();
	}
}
