/*
 * Holds the current GL interface in static fields and also exposes it as GL20 or GL10, chosen by
 * its reported version; onDestroy clears all three.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.opengl.GL10;
import com.doodlemobile.basket.opengl.GL20;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * a static class setting the opengl interface
 */
public class GLHelper {
	public static GL10 gl10;
	public static GL20 gl20;
	public static GLCommon gl;
	
	public static void setGL(GLCommon g){
		gl = g;
		// Both typed fields are reset first, so an old one never outlives a new or null interface.
		gl20 = null;
		gl10 = null;
		if (g == null) return;
		// version 2.0 and above
		if(g.glVersion() >= GL20.version){
			gl20 = (GL20)g;
		}else{
			gl10 = (GL10)g;
		}
	}
	
	public static void onDestroy(){
		gl = null;
		gl10 = null;
		gl20 = null;
	}
}
