/*
 * Plain 2D point whose package-private coordinates can be reached only within this package.
 */
package com.doodlemobile.basket.math;

public class Point2D {
	float x, y;
}
