/*
 * Numeric result codes: SUCCESS is compared with each server response code, and ERROR is stored in
 * errorCode when they differ.
 */
package com.doodlemobile.gamecenter.api;

public class APICode
{
	public static int SUCCESS = 0;
	public static int ERROR = 1;
	public static int NETWORK_UNREACHABLE = 2;
}
