/*
 * Declares the GL10 interface over GLCommon, holding only a version constant.
 */
package com.doodlemobile.basket.opengl;

public interface GL10 extends GLCommon {

	final public static int version = 0x10000;
}
