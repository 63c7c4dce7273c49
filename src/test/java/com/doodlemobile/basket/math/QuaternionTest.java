/*
 * Turns a quaternion into a rotation matrix and checks its float entries, read through
 * Util.lookup, against a quarter turn about z.
 */
package com.doodlemobile.basket.math;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuaternionTest {

	@Test
	public void aQuarterTurnAboutZTurnsXToY() {
		Quaternion q = new Quaternion();
		q.loadWith(MathUtil.PI / 2, 0, 0, 2);
		Matrix matrix = new Matrix();
		q.getMatrix(matrix);
		float[] m = (float[]) Util.lookup(matrix.getNativeObj());
		// Column-major entries, although the axis was given with length 2: x goes to (0, 1), y's x
		// part m[4] is -1, and z stays 1.
		assertEquals(0, m[0], 1e-5f);
		assertEquals(1, m[1], 1e-5f);
		assertEquals(-1, m[4], 1e-5f);
		assertEquals(1, m[10], 1e-5f);
	}
}
