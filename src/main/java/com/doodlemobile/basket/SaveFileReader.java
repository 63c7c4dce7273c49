package com.doodlemobile.basket;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper of BufferedInputStream, for helping reading value
 *
 */
public class SaveFileReader {
	final BufferedInputStream in;
	
	public SaveFileReader( InputStream in ){
		this.in = new BufferedInputStream( in );
	}
	
	/**
	 * Close input stream
	 */
	public void close() throws IOException {
		in.close();
	}
	
	/**
	 * get next integer from input stream
	 */
	public int getInt() throws IOException {
		int b0 = in.read(), b1 = in.read(), b2 = in.read(), b3 = in.read();
		if ((b0 | b1 | b2 | b3) < 0)
			throw new EOFException();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}
	
	/**
	 * get next long from input stream
	 */
	public long getLong() throws IOException {
		return (((long) getInt()) & 0xffffffffL) | (((long) getInt()) << 32);
	}
	
	/**
	 * get next float from input stream
	 */
	public float getFloat() throws IOException {
		return Float.intBitsToFloat( getInt() );
	}
	
	/**
	 * get next byte from input stream
	 */
	public int getByte() throws IOException {
		return in.read();
	}

}
