/*
 * Writes ints, longs, floats, bytes and booleans to a buffered stream in little-endian byte order,
 * the same layout that SaveFileReader reads back.
 */
package com.doodlemobile.basket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveFileWriter {
	final BufferedOutputStream out;
	
	public SaveFileWriter( OutputStream out ){
		this.out = new BufferedOutputStream( out );
	}
	
	public void close() throws IOException {
		out.flush();
		out.close();
	}
	
	/**
	 * Writes the lowest byte first, so 0x12345678 is written as 78 56 34 12.
	 */
	public void putInt( int i ) throws IOException {
		out.write( i & 0xff );
		out.write( ( i >> 8 ) & 0xff );
		out.write( ( i >> 16 ) & 0xff );
		out.write( ( i >> 24 ) & 0xff );
	}
	
	public void putLong( long l ) throws IOException {
		// Writes the low 32-bit half first and then the high half, matching the order in
		// SaveFileReader.getLong.
		putInt( (int) (l & 0xffffffffL) );
		putInt( (int) ( ( l >> 32  ) & 0xffffffffL) );
	}
	
	public void putFloat( float f ) throws IOException {
		putInt( Float.floatToIntBits( f ) );
	}
	
	public void putByte( int b ) throws IOException {
		out.write( b & 0xff );
	}
	
	public void putBoolean( boolean b ) throws IOException
	{
		// A boolean is written as a single byte, which SaveFileReader.getByte returns as 0 or 1.
		out.write( b ? 1 : 0 );
	}

}
