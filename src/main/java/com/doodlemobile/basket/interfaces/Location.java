/*
 * A resource location that can be read either as a stream or as a whole byte array.
 */
package com.doodlemobile.basket.interfaces;

import java.io.InputStream;

/**
 * 路径接口.
 * 	资源位置
 *
 */
public interface Location {
	InputStream open();
	byte[] content();
}
