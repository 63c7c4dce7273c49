package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

/**
 * A 4x4 matrix (column-major, as android.opengl.Matrix) that the drawing primitives can take by handle.
 */
public class Matrix {
	private final float[] m = new float[16];
	private final long handle = Util.register(m);

	public long getNativeObj() {
		return handle;
	}

	/** Loads the rotation of the unit quaternion (c; x, y, z) into the matrix {@code matrix}. */
	public static void nativeloadquat(long matrix, float c, float x, float y, float z) {
		float[] m = (float[]) Util.lookup(matrix);
		android.opengl.Matrix.setIdentityM(m, 0);
		m[0] = 1 - 2 * (y * y + z * z);
		m[1] = 2 * (x * y + c * z);
		m[2] = 2 * (x * z - c * y);
		m[4] = 2 * (x * y - c * z);
		m[5] = 1 - 2 * (x * x + z * z);
		m[6] = 2 * (y * z + c * x);
		m[8] = 2 * (x * z + c * y);
		m[9] = 2 * (y * z - c * x);
		m[10] = 1 - 2 * (x * x + y * y);
	}
}
