/*
 * Plain 3D point whose package-private coordinates can be reached only within this package.
 */
package com.doodlemobile.basket.math;

public class Point3D {
	float x, y, z;
}
