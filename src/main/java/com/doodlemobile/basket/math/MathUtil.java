package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

public class MathUtil {
	public static final float PI = 3.14159265f;
	
	static {
		Util.EnsureJNI();
	}
	
	public static native float sin(float radian);
	public static native float cos(float radian);
	public static native float tan(float radian);
	public static native float atan(float radian);
	public static native float atan2(float y, float x);
	public static native float asin(float radian);
	public static native float acos(float radian);
	public static native float sqrt(float v);
	
	public static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
	
	public static int clamp(int v, int min, int max) {
		return v < min ? min : (v > max ? max : v);
	}
}
