/*
 * Mutable rotation quaternion with scalar part c, starting as identity; its methods edit it in
 * place, and getMatrix passes the four components to native code.
 */
package com.doodlemobile.basket.math;

public class Quaternion {
	public float c = 1.0f;
	public float x = 0.0f, y = 0.0f, z = 0.0f;
	
	public void normalize() {
		float s = 1.0f / MathUtil.sqrt(c*c + x*x + y*y + z*z);
		c *= s;
		x *= s;
		y *= s;
		z *= s;
	}
	
	public void copyFrom(Quaternion src) {
		c = src.c;
		x = src.x;
		y = src.y;
		z = src.z;
	}
	
	/**
	 * Sets this to this times a, reading all eight components first so that a may be this itself.
	 */
	public void mulWith(Quaternion a) {
		float c1 = c;
		float x1 = x;
		float y1 = y;
		float z1 = z;
		float c2 = a.c;
		float x2 = a.x;
		float y2 = a.y;
		float z2 = a.z;

		c = c1 * c2 - x1 * x2 - y1 * y2 - z1 * z2;
		x = c1 * x2 + c2 * x1 + (y1 * z2 - z1 * y2);
		y = c1 * y2 + c2 * y1 + (z1 * x2 - x1 * z2);
		z = c1 * z2 + c2 * z1 + (x1 * y2 - y1 * x2);
	}
	
	public void getMatrix(Matrix m) {
		Matrix.nativeloadquat(m.getNativeObj(), c, x, y, z);
	}
	
	/**
	 * The angle is halved; for example, PI about axis (0,0,2) gives c≈0 and z=1.
	 */
	public void loadWith(float angle, float x, float y, float z) {
		float d = MathUtil.sqrt(x*x + y*y + z*z);
		d = 1.0f / d;
		
		c = MathUtil.cos(angle / 2);
		float sina = MathUtil.sin(angle / 2);
		
		this.x = x * d * sina;
		this.y = y * d * sina;
		this.z = z * d * sina;
	}
	
	public void getConjugate(Quaternion qRet) {
        qRet.c = c;
        qRet.x = -x;
        qRet.y = -y;
        qRet.z = -z;
	}

}
