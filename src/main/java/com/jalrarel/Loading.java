/*
 * Loading screen that clears the frame to transparent black and passes resource loading, updates,
 * surface changes and drawing on to an optional UIView. With the no-argument constructor, only the
 * clear happens.
 */
package com.jalrarel;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.UIView;

public class Loading implements com.doodlemobile.basket.interfaces.Loading, Snapshot {

	UIView loading_view = null;

	public Loading(){
		
	}
	
	public Loading(UIView loading){
		loading_view = loading;
	}


	@Override
	public void activeResources() {
		if (loading_view !=null) {
			loading_view.activeResources();
		}
	}


	@Override
	public void load(GLCommon gl) {
		if (loading_view !=null) {
			loading_view.loadNeededResource(gl);
		}
	}


	@Override
	public void update(long dt) {
		if (loading_view !=null) {
			loading_view.update(dt);
		}
	}


	@Override
	public void commit(RenderQueue rm) {
		// Adding itself before the view places the clear ahead of the view's own draw items in the
		// queue.
		rm.add(this);
		if (loading_view !=null) {
			loading_view.commit(rm);
		}
	}
	
	@Override
	public void render(GLCommon gl, MatrixStack matrix_stack) {
		// All four channels are zero, so the clear color is black with zero alpha.
		gl.glClearColor(0.0f,0.0f,0.0f,0.0f);
		// GL_COLOR_BUFFER_BIT
		gl.glClear(GLCommon.GL_COLOR_BUFFER_BIT);
	}


	@Override
	public void release() {
	}
	

	@Override
	public void onSurfaceChanged(int w, int h) {
		if (loading_view!=null) {
			loading_view.onSurfaceChanged(w,h);
		}
	}

}
