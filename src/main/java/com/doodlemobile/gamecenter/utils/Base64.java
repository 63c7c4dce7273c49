/*
 * Wraps java.util.Base64 with its standard alphabet and padding; decode throws
 * IllegalArgumentException on malformed input.
 */
package com.doodlemobile.gamecenter.utils;

public class Base64
{
	public static byte[] encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data)
	{
		return java.util.Base64.getDecoder().decode(data);
	}
}
