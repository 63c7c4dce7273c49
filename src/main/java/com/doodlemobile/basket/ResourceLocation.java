/*
 * Points at a raw resource by numeric id within an IContext; open() returns a stream over it, and
 * content() reads the whole resource into memory.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Location;
import com.doodlemobile.basket.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLocation implements Location {
	public IContext context;
	public int id;

	public ResourceLocation( IContext context, int id )
	{
		this.context = context;
		this.id = id;
	}

	public InputStream open() {
		return context.openRawResource( id );
	}
	
	public byte[] content() {
		InputStream in = open();
		// Returns null when the resource cannot be opened or a read fails. Once the stream is
		// opened, it is closed in every case.
		byte[] c = null;
		if( in != null )
			try {
				c = Util.InputStreamToByteArray( in );
			}
			catch (IOException e) {
			}
			finally {
				try { in.close(); } catch (IOException e) {}
			}
		return c;
	}
	
	public String toString() {
		return "Resource: " + id;
	}
}
