/*
 * Draws one frame of an animation, with a color mask and a scale, as a node in the view tree. Each
 * color and scale value is held twice: the l-prefixed fields are set at once by the setters and
 * read by the getters, while red, green, blue, alpha, sx, sy and frameId change only in
 * handleRenderMessage and are what render uses. Setters, onLayout and update pass new values as
 * posted messages, with codes 4 to 10 that match the cases in handleRenderMessage. update advances
 * the animation state and posts a message only when the frame id changes. commit queues the view
 * for drawing only after a frame id has been seen.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor;

public class AnimationView extends UIView implements Snapshot, TweenColor.Target {
	protected Animation animation;
	protected Animation.State anistate;
	/**
	 * Render-side frame id. It is set only by message 10 and is not the same variable as the local
	 * in update.
	 */
	int frameId;
	/**
	 * -1 means no frame has been seen yet, and while it holds commit skips queuing the view.
	 */
	protected int lastframeId = -1;
	
	float lred = 1f, lgreen = 1f, lblue = 1f, lalpha = 1f;
	float red  = 1f, green  = 1f, blue  = 1f, alpha  = 1f;
	float sx = 1f, sy=1f;

	public AnimationView(IContext context, int id) {
		this(context, Animation.loadResource(context, id));
	}

	public AnimationView(IContext context, Animation animation) {
		super(context);
		this.animation = animation;
		// A null animation fails here, because createState is called on it.
		this.anistate = animation.createState();
	}

	public AnimationView(IContext context, AttributeSet attributes) {
		super(context, attributes);
		initFromAttributes(context, attributes);
	}

	private void initFromAttributes(IContext context, AttributeSet attributes) {
		// Without an animation attribute, animation and anistate stay null, so getAction returns
		// -1 and update and commit skip the animation steps.
		int ani = attributes.getAttributeResourceValue(null, "animation", -1);
		if (ani != -1) {
			this.animation = Animation.loadResource(context, ani);
			this.anistate = animation.createState();
			int action = attributes.getAttributeResourceValue(null, "action", -1);
			anistate.changeAction(action);
		}
		
		// Both copies start from the same attribute, default 1, so the getters and render agree
		// before any message is handled.
		lred = red = attributes.getAttributeFloatValue(null , "red", 1f);
		lgreen = green =  attributes.getAttributeFloatValue(null , "green", 1f);
		lblue = blue =  attributes.getAttributeFloatValue(null , "blue", 1f);
		lalpha = alpha =  attributes.getAttributeFloatValue(null , "alpha", 1f);
	}
	
	@Override
	public void activeResources() {
		if(animation != null)
			animation.activeResources();
	}

	public int getAction() {
		return anistate == null ? -1 : anistate.getAction();
	}

	public void changeAction(int action) {
		if (anistate != null)
			anistate.changeAction(action);
	}

	@Override
	public void commit(RenderQueue queue) {
		if (mVisible) {
			// The enter and leave scope commands wrap the children's commits and this view's own
			// entry, so they all draw inside its scope.
			RenderCommands.commitEnterScope(queue, this);
			super.commit(queue);
			if (anistate != null && lastframeId != -1) {
				queue.add(this);
			}
			RenderCommands.commitLeaveScope(queue, this);
		}
	}

	@Override
	public void update(long elapsedTime) {
		if (anistate != null) {
			anistate.tick(elapsedTime);
			// A message is posted only on a change, so frames 2, 2, 3 send messages for 2 and 3. A
			// change to -1 is recorded but not posted, so render keeps the last frame, while
			// commit stops queuing the view.
			int frameId = anistate.getFrameId();
			if(frameId != lastframeId){
				lastframeId = frameId;
				if(frameId != -1){
					mContext.postMessage(this, 10, frameId, null);
				}
			}
		}
		super.update(elapsedTime);
	}

	
	
	public void setScale( float s){
		mLayoutParams.sx = s;
		mLayoutParams.sy = s;
		// The float travels in the int argument as its raw bits, for example 0.5f as 0x3F000000,
		// and intBitsToFloat in handleRenderMessage turns it back.
		mContext.postMessage(this, 8, Float.floatToIntBits(s), null);
		mContext.postMessage(this, 9, Float.floatToIntBits(s), null);
	}

	public void setScale(float tx,float ty){
		mLayoutParams.sx = tx;
		mLayoutParams.sy = ty;
		mContext.postMessage(this, 8, Float.floatToIntBits(tx), null);
		mContext.postMessage(this, 9, Float.floatToIntBits(ty), null);
	}

	public void setScaleX(float s){
		mLayoutParams.sx = s;
		mContext.postMessage(this, 8, Float.floatToIntBits(s), null);
	}

	public void setScaleY(float s){
		mLayoutParams.sy = s;
		mContext.postMessage(this, 9, Float.floatToIntBits(s), null);
	}

	@Override
	protected void onLayout(boolean bChanged, float l, float t, float r,
			float b) {
		super.onLayout(bChanged, l, t, r, b);
		// The layout scale is posted again after each layout so that the render copies follow
		// mLayoutParams.
		if (mLayoutParams != null) {
			mContext.postMessage(this, 8, Float.floatToIntBits(mLayoutParams.sx), null);
			mContext.postMessage(this, 9, Float.floatToIntBits(mLayoutParams.sy), null);
		}
	}
	
	
	public void setColorMask(float red, float green, float blue, float alpha) {
		lred = red;
		lgreen= green;
		lblue = blue;
		lalpha = alpha;
		
		mContext.postMessage(this, 4, Float.floatToIntBits(red), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(green), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(blue), null);
		mContext.postMessage(this, 7, Float.floatToIntBits(alpha), null);
	}
	
	@Override
	public void setColorMask(float red, float green, float blue) {
		lred = red;
		lgreen= green;
		lblue = blue;
		
		mContext.postMessage(this, 4, Float.floatToIntBits(red), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(green), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(blue), null);
	}

	@Override
	public void setAlpha(float alpha) {
		lalpha = alpha;
		mContext.postMessage(this, 7, Float.floatToIntBits(alpha), null);
	}

	
	@Override
	public float getRed() {
		return lred;
	}
	@Override
	public float getGreen() {
		return lgreen;
	}
	
	@Override
	public float getBlue() {
		return lblue;
	}
	
	@Override
	public float getAlpha() {
		return lalpha;
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch (what) {
		// Only the animation is replaced. anistate still comes from the earlier animation.
		case 3 : animation = (Animation) obj; break;
		case 4 : red = Float.intBitsToFloat(arg1); break;
		case 5 : green = Float.intBitsToFloat(arg1); break;
		case 6 : blue = Float.intBitsToFloat(arg1); break;
		case 7 : alpha = Float.intBitsToFloat(arg1); break;
		case 8 : sx = Float.intBitsToFloat(arg1);break;
		case 9 : sy = Float.intBitsToFloat(arg1);break;
		case 10 : frameId = arg1; break;
		default: super.handleRenderMessage(what, arg1, obj); break;
		}
	}
	
	
	@Override
	public void render(GLCommon gl, MatrixStack matrixStack) {
		if(animation!=null){
			// The scale is pushed on top of a saved matrix and popped after drawing, so it applies
			// to this animation's draw only.
			matrixStack.push();
			matrixStack.push_scale(sx,sy);
			animation.render(gl, matrixStack, frameId, red, green, blue, alpha);
			matrixStack.pop();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		if(animation!=null)
			animation.loadNeededResource(gl);
	}

}
