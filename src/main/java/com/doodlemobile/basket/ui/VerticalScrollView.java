/*
 * A panel that stacks its children vertically by layout height and scrolls them by an offset
 * scrolly, clamped between 0 and maxscrolly. A drag beyond xeps or yeps from the down point is
 * taken from the child that owned it: that child gets a cancel, and the drag moves scrolly. On
 * release, the smoothed velocity keeps scrolling under constant deceleration in update until its
 * sign flips. Layout posts screen-space clip values as render messages, which handleRenderMessage
 * turns into the scissor rectangle that enterScope enables and leaveScope disables.
 */
package com.doodlemobile.basket.ui;

import javax.microedition.khronos.opengles.GL10;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class VerticalScrollView extends Panel{
	/**
	 * Scissor rectangle in surface pixels, filled by render messages 3 to 6.
	 */
	public int sx, sy, sw, sh;
	
	float scrolly = 0;
	float scrollv = 0;
	/**
	 * scroll_base is scrolly plus the finger y at drag start, so scrolly = scroll_base - y makes
	 * the content follow the finger.
	 */
	float scroll_base = 0;
	protected float downx, downy;
	
	/**
	 * True while a fling coasts after release.
	 */
	boolean running = false;
	long lasttimestamp ;
	
	public float maxscrolly = 0;
	
	protected float xeps = 2, yeps = 2;
	
	public VerticalScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	boolean flag = false;
	
	
	@Override
	protected float calcLocalYf(float x, float y) {
		float local_x = x - (mLeft + mRight) / 2.0f;
		// Adding scrolly maps a touch on screen to its position in the scrolled content.
		float local_y = y - mTop + scrolly;
		
		return -local_x * MathUtil.sin(lrotation) + local_y * MathUtil.cos(lrotation);
	}
	
	@Override
	protected void translateLocalEvent(MotionHelper event) {
		event.offsetLocation((mLeft + mRight) / (-2.0f), -mTop + scrolly);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper event) {
		float x = event.getX(), y = event.getY();
		boolean r = false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downx = x;
			downy = y;
		}
		
		// The child receives CANCEL, which also clears the motion target, then the same point is
		// replayed here as a DOWN to start the drag.
		if (mMotionTarget != null && event.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(x - downx) > xeps || Math.abs(y - downy) > yeps)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(event);
			event.setLocation(x, y);
			event.setAction(MotionEvent.ACTION_DOWN);
			r = onTouchEvent(event);
		} else if (mMotionTarget != null && event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(event);
			event.setLocation(x, y);
			event.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(event);
			event.setAction(MotionEvent.ACTION_POINTER_DOWN);
			onTouchEvent(event);
			r = true;
		} else {
			r = super.dispatchTouchEvent(event);
		}
			
		return r;
	}
	
	@Override
	public boolean onTouchEvent(MotionHelper event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN :
			startDrag(event);
			break;
		case MotionEvent.ACTION_UP :
			updateDrag(event);
			onDragOver(event);
			break;
		case MotionEvent.ACTION_MOVE :
			updateDrag(event);
			break;
		default:
			break;
		}
	// Always consumes the event.
	return true;
	}
	
	@Override
	public void update(long dt){
		if (running) {
		// Example: scrollv 0.5, dt 16 gives nextv 0.5 - 3*0.016 = 0.452 and moves scrolly by
		// 7.232; the step that crosses or reaches zero velocity is still applied, then the fling
		// stops.
		float acc = -3 ;
		if (scrollv < 0)
			acc = 3;
		float nextv = scrollv + acc * (dt * 0.001f);
		if (scrollv * nextv <= 0f) {
			running = false;
		}
		scrolly += nextv * dt;
		scrollv = nextv;
		
		this.forceScrollBound();
		}
		super.update(dt);
	}
	
	@Override
	public boolean isInside(float x, float y) {
		return mVisible && (x >= mLeft && x <= mRight && ((y >= mTop && y <= mBottom)));
	}
	
	private void startDrag(MotionHelper event) {
		running = false;
		scroll_base = scrolly + event.getY();
		lasttimestamp = event.getEventTime();
	}
	
	private void updateDrag(MotionHelper event) {
		// deltaY equals the new scrolly minus the old one.
		float deltaY = scroll_base - event.getY() - scrolly ;
		scrolly = scroll_base - event.getY();
		long time = event.getEventTime() - lasttimestamp;
		// Zero intervals are skipped to avoid dividing by zero; otherwise velocity blends 60% old
		// and 40% new, e.g. 0.6*1 + 0.4*2 = 1.4.
		if (time != 0)
			scrollv = 0.6f * scrollv + deltaY / time * 0.4f;
		lasttimestamp = event.getEventTime();
		
		this.forceScrollBound();
	}

	private void onDragOver(MotionHelper event) {
		running = true;	
	}
	
	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) {
		if(!changed && !bForceLayout){
			return;
		}
		
		float x = (l + r)/2;
		//clip region
		mContext.postMessage(this, 0, Float.floatToIntBits(x), null);
		mContext.postMessage(this, 1, Float.floatToIntBits(t - scrolly), null);
		
		float sx = mParent.getScreenX(l, t), sy = mParent.getScreenY(l,t);
		float sx2 = mParent.getScreenX(r,b), sy2 = mParent.getScreenY(r,b);
		
		mContext.postMessage(this, 3, Float.floatToIntBits(sx), null);
		mContext.postMessage(this, 4, Float.floatToIntBits(sy2), null);
		
		mContext.postMessage(this, 5, Float.floatToIntBits(sx2 - sx), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(sy - sy2), null);
		
		Log.w("tag", "--------verticalscrollview----------- " + sx + " " + sy + " " + (sx2-sx) + " " + (sy - sy2));
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
		
		float width = r - l;
		
		float lastY = 0;
		
		// Children stack from y 0 by layout height, e.g. heights 50 and 80 give spans 0..50 and
		// 50..130; with a view height of 100, maxscrolly becomes 30.
		for(int i = 0; i< counts; i++) {
			UIView child = childs[i];
			
			LayoutParams params = child.getLayoutParams();
			
			float cx = params.parentanchorx * width;
			float cy = 0;
			
			float cw = child.getMeasuredWidth();
			
			cx += (-0.5f - params.anchorx) * cw;
			
			// children are stacked vertically by their layout height
			cy = params.height + lastY;
			
			child.layout(cx, lastY, cx + cw, cy);
			
			lastY = cy;
		}	
		
		// With no children, maxscrolly keeps its previous value.
		if (counts > 0)
			maxscrolly = Math.max(lastY - this.getLayoutParams().height, 0);
		
	}
	
	public void forceScrollBound(){
		if (scrolly > maxscrolly)
			scrolly = maxscrolly;
		if (scrolly < 0)
			scrolly = 0;
		
		Log.w("tag", "------forceScroolBound------ " + (mTop - scrolly));
		// Re-posts message 1 after every clamp so the render side sees the new offset.
		mContext.postMessage(this, 1, Float.floatToIntBits(mTop - scrolly), null);
	}
	
	@Override
	public void handleRenderMessage(int msg, int arg, Object obj){
		switch (msg) {
		case 3:
			// Scales the unpacked screen value to surface pixels using the global motion
			// adjustment and factor.
			this.sx = (int) (-MotionHelper.globalMotionAdjustX + (Float.intBitsToFloat(arg) + 0.5f)*(mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX));
			break;
		case 4:
			this.sy = (int)(-MotionHelper.globalMotionAdjustY + (Float.intBitsToFloat(arg) + 0.5f)*(mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY));
			break;
		case 5:
			this.sw = (int)(Float.intBitsToFloat(arg)*mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX);
			break;
		case 6:
			this.sh = (int)(Float.intBitsToFloat(arg)*mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY);
			break;
		default:
			super.handleRenderMessage(msg, arg, obj);
			break;
		}
	}
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack matrix){
		// The scissor is set before super so the children drawn inside this scope are clipped.
		pushScissor(sx, sy, sw, sh);
		super.enterScope(gl, matrix);
	}
	
	@Override
	public void leaveScope(GLCommon gl, MatrixStack matrix){
		popScissor();
		super.leaveScope(gl, matrix);
	}
	
	public void pushScissor(int x, int y, int w, int h){
		GLHelper.gl.glEnable(GL10.GL_SCISSOR_TEST);
		
		GLHelper.gl.glScissor(x, y, w, h);
	}
	
	public void popScissor(){
		GLHelper.gl.glDisable(GL10.GL_SCISSOR_TEST);
	}
}
