/*
 * Base for one layer of a 2D scene: it holds an id and camera parallax settings read from XML
 * attributes, and it renders its sprites between camera scope entry and exit. It keeps two camera
 * references: logic_camera is set at once for game logic, while the render-side camera is replaced
 * only when a posted render message is handled. Subclasses fill in commitSprites, update, touch
 * handling and screen translation.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Layer implements RenderCommands.RenderScope, RenderQueue.RenderMessageHandler {
	public static final int NO_ID = -1;
	protected int id = NO_ID;

	public Layer(IContext context) {
		this.context = context;
	}

	public Layer(IContext context,AttributeSet set){
		this(context);
		// Each factor attribute defaults to the shared camera_factory value, which is itself 1.0
		// when absent; the base attributes default to the field initializers, 0. For example,
		// camera_factory="0.5" with camera_factoryy="1" gives an x factor of 0.5 and a y factor of
		// 1.
		this.id = set.getAttributeResourceValue(null, "id", NO_ID);
		float camera_factor = set.getAttributeFloatValue(null,"camera_factory",1.0f);
		camera_factoryx = set.getAttributeFloatValue(null,"camera_factoryx",camera_factor);
		camera_factoryy = set.getAttributeFloatValue(null,"camera_factoryy",camera_factor);
		camera_basex = set.getAttributeFloatValue(null,"camera_basex", camera_basex);
		camera_basey = set.getAttributeFloatValue(null,"camera_basey",camera_basey);
	}

	public void commit(RenderQueue dst) {
		// Sprite commands are queued between the enter and leave scope commands, so the camera
		// transform applies to them only.
		RenderCommands.commitEnterScope(dst, this);
		commitSprites(dst);
		RenderCommands.commitLeaveScope(dst, this);
	}

	protected void commitSprites(RenderQueue dst) {

	}

	protected void update(long deltatime, Camera camera) {

	}

	public void activeResources() {

	}

	public void loadNeededResource(GLCommon gl) {

	}

	// the render-side camera is set through a render message
	public void setCamera(Camera c) {
		// The message goes through the context and comes back to handleRenderMessage;
		// logic_camera, by contrast, changes immediately.
		context.postMessage(this, RENDER_MSG_ID_SET_CAMERA, 0, c);
		logic_camera = c;
	}

	public Camera getCamera() {
        return logic_camera;
    }
	
	protected void rInflate(XmlPullParser parser, IContext context,
			AttributeSet attrs) throws IOException, XmlPullParserException {
	}

	public int getId() {
		return id;
	}

	protected static final int RENDER_MSG_ID_SET_CAMERA = 0x1001;

	@Override
	public void handleRenderMessage(int id, int param, Object data) {
		switch (id) {
		case RENDER_MSG_ID_SET_CAMERA:
			// This is the render-side camera that enterScope and leaveScope use.
			camera = (Camera) data;
			break;
		}
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		// Without a render-side camera, the layer draws with the scene's projection unchanged.
		if (camera != null) {
			camera.enterLayer(this,gl,stack,camera_factoryx,camera_factoryy,camera_basex,camera_basey);
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
        if(camera != null){
            camera.leaveLayer(this,gl,stack);
        }
    }

    public void onSceneSizeChanged(float width, float height) {
    }
    
	/**
	 * The base version forwards to onTouchEvent, which declines every event, so a plain Layer
	 * never becomes the scene's touch target.
	 */
	public boolean dispatchTouchEvent(MotionHelper event) {
		return onTouchEvent(event);
	}
	
	public boolean onTouchEvent(MotionHelper event) {
		return false;
    }

	protected IContext context;
	protected GameScene scene;
	protected Camera logic_camera;
	protected Camera camera;

	public GameScene getScene() {
		return scene;
	}
	
	/**
	 * Multiplier and offset handed to the camera on scope entry; Sprite.diffX and diffY use them
	 * too.
	 */
	public float camera_factoryx = 1.0f;
	public float camera_factoryy = 1.0f;
	public float camera_basex = 0.0f;
	public float camera_basey = 0.0f;

    public float translateToScreenX(float x, float y) {
        // Throws unless a subclass overrides it, so Sprite.getScreenX and getScreenY work only on
        // layers that do.
        throw new RuntimeException("not impl");
    }
    
    public float translateToScreenY(float x, float y){
    	throw new RuntimeException("not impl");
    }
}
