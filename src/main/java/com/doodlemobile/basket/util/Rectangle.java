package com.doodlemobile.basket.util;

/**
 * An integer rectangle in window pixels (scissor boxes).
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}
}
