/*
 * Wraps a direct ByteBuffer in native byte order that is stored through Util under a long handle,
 * and writes ints and floats into it by 4-byte element index. Each write adds a byte offset to the
 * handle, then passes the result to Util.lookup and Util.offset to get the buffer and the
 * position. The handle is released at finalization.
 */
package com.doodlemobile.basket.opengl;

import com.doodlemobile.basket.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final public class NativeBuffer {
	
	private long pObj;
	private long size;

	private static long nativeAlloc(long size) {
		return Util.register(ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder()));
	}

	public static NativeBuffer alloc(long size) {
		NativeBuffer buffer = new NativeBuffer();
		buffer.size = size;
		buffer.pObj = nativeAlloc(size);
		return buffer;
	}

	public long size() {
		return size;
	}
	
	public long getNativePointer() {
		return pObj;
	}

	private static ByteBuffer bytes(long ptr) {
		return (ByteBuffer) Util.lookup(ptr);
	}

	private static void fill(long ptr, int length, byte value) {
		ByteBuffer b = bytes(ptr);
		// Counts single bytes; fillInt counts 4-byte ints instead.
		for (int i = 0; i < length; i++)
			b.put(Util.offset(ptr) + i, value);
	}

	private static void fillInt(long ptr, int length, int value) {
		ByteBuffer b = bytes(ptr);
		for (int i = 0; i < length; i++)
			b.putInt(Util.offset(ptr) + i * 4, value);
	}

	private static void writeInt(long ptr, int value) {
		bytes(ptr).putInt(Util.offset(ptr), value);
	}

	// Index counts 4-byte elements from the start of the buffer.
	public void setInt(int i, int value) {
		// Element 3 becomes byte offset 12 from pObj.
		writeInt(pObj + i * 4, value);
	}

	private static void writeFloat(long ptr, float value) {
		bytes(ptr).putFloat(Util.offset(ptr), value);
	}

	public void setFloat(int i, float value) {
		writeFloat(pObj + i * 4, value);
	}

	// Writes the four corners in the order (l,b), (l,t), (r,b), (r,t).
	public void writeRect2D(int index, float l, float b, float r, float t) {
		// Uses eight floats, two per corner, so index 0 fills elements 0 to 7.
		setFloat(index++, l);
		setFloat(index++, b);
		setFloat(index++, l);
		setFloat(index++, t);
		setFloat(index++, r);
		setFloat(index++, b);
		setFloat(index++, r);
		setFloat(index++, t);
	}
	
	public void writeColor(int beginIndex, float r, float g, float b, float a) {
		setFloat(beginIndex++, r);
		setFloat(beginIndex++, g);
		setFloat(beginIndex++, b);
		setFloat(beginIndex++, a);
	}


	private static void releaseNativeObject(long ptr) {
		Util.release(ptr);
	}

	@Override
	final protected void finalize() {
		// Zeroing the handle stops a second release of it.
		if (pObj != 0) {
			releaseNativeObject(pObj);
			pObj = 0;
		}
	}

	static {
		Util.EnsureJNI();
	}

}
