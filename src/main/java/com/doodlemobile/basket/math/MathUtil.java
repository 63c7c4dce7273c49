/*
 * Float wrappers over java.lang.Math trigonometry and square root, plus int and float clamping;
 * the static block runs Util.EnsureJNI when the class loads.
 */
package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

public class MathUtil {
	public static final float PI = 3.14159265f;
	
	static {
		Util.EnsureJNI();
	}
	
	public static float sin(float radian) {
		return (float) Math.sin(radian);
	}
	public static float cos(float radian) {
		return (float) Math.cos(radian);
	}
	public static float tan(float radian) {
		return (float) Math.tan(radian);
	}
	public static float atan(float v) {
		return (float) Math.atan(v);
	}
	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}
	public static float asin(float v) {
		return (float) Math.asin(v);
	}
	public static float acos(float v) {
		return (float) Math.acos(v);
	}
	public static float sqrt(float v) {
		return (float) Math.sqrt(v);
	}
	
	/**
	 * Checks min first, so if min exceeds max the result is min; for example, clamp(5, 10, 0)
	 * returns 10.
	 */
	public static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
	
	public static int clamp(int v, int min, int max) {
		return v < min ? min : (v > max ? max : v);
	}
}
