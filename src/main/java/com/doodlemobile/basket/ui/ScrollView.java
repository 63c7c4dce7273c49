/*
 * Implements a vertically scrolling panel: a finger drag moves scrolly opposite to the finger, and
 * releasing starts a fling that update slows each frame until the velocity changes sign.
 * forceScrollBound keeps scrolly within 0 to maxscrolly. onLayout stacks the children top to
 * bottom to get that maximum. Scroll offset and clip bounds are posted through the context as
 * messages. handleRenderMessage turns the clip bounds into surface pixels, and
 * enterScope/leaveScope wrap the children's drawing in that scissor.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class ScrollView extends Panel {
	final static int MSG_RELATIVEX = 0;
	final static int MSG_RELATIVEY = 1;
	final static int MSG_SCISSORX = 3;
	final static int MSG_SCISSORY = 4;
	final static int MSG_SCISSORW = 5;
	final static int MSG_SCISSORH = 6;
	
	/**
	 * Current scroll offset in layout units; forceScrollBound keeps it in [0, maxscrolly].
	 */
	float scrolly = 0;
	
	/**
	 * Last offset posted as MSG_RELATIVEY; changes under 0.01 are not re-posted.
	 */
	float lastScrolly = 0;
	/**
	 * Smoothed scroll velocity in layout units per unit of event time; update also advances it
	 * using its timespan.
	 */
	float scrollv = 0;
	
	/**
	 * scrolly plus the finger Y at touch-down, so scrolly = scroll_base - y keeps content under
	 * the finger.
	 */
	float scroll_base = 0;
	
	boolean running = false;
	
	public float maxscrolly = 0;
	
	long lasttimestamp;
	
	protected float downx, downy;
	
	/**
	 * Tolerance box: a move beyond it on either axis takes the gesture from the child.
	 */
	protected float xeps = 2, yeps = 2;
	
	public Rectangle scissorRect = new Rectangle();
	
	public ScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Moves the point to local coordinates, centred horizontally and from the top plus scroll,
	 * then returns the Y component after rotating by lrotation.
	 */
	protected float calcLocalYf(float x, float y) {
		float local_x = x - (mLeft + mRight) / 2;
		float local_y = y - mTop + scrolly;
		
		return -local_x*MathUtil.sin(lrotation) + local_y*MathUtil.cos(lrotation);
	}
	
	public float getScreenY(float rx, float ry) {
		rx += (mLeft + mRight) / 2;
		if (rx < mLeft) rx = mLeft;
		if (rx > mRight) rx = mRight;
		
		ry += mTop - scrolly;
		if (ry < mTop) ry = mTop;
		if (ry > mBottom) ry = mBottom;
		
		return mParent != null ? mParent.getScreenY(rx, ry) : rx;
	}
	
	@Override
	protected void translateLocalEvent(MotionHelper e) {
		// Same shift as calcLocalYf, without the rotation.
		e.offsetLocation((mLeft + mRight) / -2, -mTop + scrolly);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper e) {
		final float x = e.getX();
		final float y = e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downx = x;
			downy = y;
		}
		
		// on a move, once the finger leaves the tolerance box, the child's gesture is cancelled and scrolling takes over
		if (mMotionTarget != null && e.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: down at y=100 and move to y=103 gives 3 > 2, so the child gets a cancel and
			// this view starts dragging.
			if (Math.abs(x - downx) > xeps || Math.abs(y - downy) > yeps) {
				e.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(e);
				// Restores the original coordinates after the cancel pass, then replays the event
				// as a DOWN so startDrag anchors at the current finger.
				e.setLocation(x, y);
				e.setAction(MotionEvent.ACTION_DOWN);
				return onTouchEvent(e);
			}
		} else if (mMotionTarget != null && e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			e.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(e);
			e.setLocation(x, y);
			e.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(e);
			e.setAction(MotionEvent.ACTION_POINTER_DOWN);
			onTouchEvent(e);
			return true;
		}
		
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public boolean onTouchEvent(MotionHelper e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(e);
			break;
		case MotionEvent.ACTION_UP:
			updateDrag(e);
			onDragOver(e);
			break;
		case MotionEvent.ACTION_MOVE:
			updateDrag(e);
			break;
		}
		
		return true;
	}
	
	@Override
	public void update(long timespan) {
		if(running) {
			// Decelerates toward zero at 0.003 per time unit squared. Example: scrollv=0.5,
			// timespan=16 gives sv=0.452 and moves scrolly by about 7.2.
			float dir = scrollv < 0 ? 3 : -3;
			float sv = scrollv + dir * (0.001f * timespan);
			// The fling stops when the velocity reaches or crosses zero, but this last step still
			// applies.
			if(scrollv * sv <= 0) {
				running = false;
			}
			
			scrolly += sv * timespan;
			
			scrollv = sv;
			
			forceScrollBound();
		}
		
		// Clip bounds are re-posted every frame because the parent's screen mapping can change;
		// the height y0-y1 is positive only when the top edge maps above the bottom edge.
		final float x0 = mParent.getScreenX(mLeft, mTop);
		final float y0 = mParent.getScreenY(mLeft, mTop);
		final float x1 = mParent.getScreenX(mRight, mBottom);
		final float y1 = mParent.getScreenY(mRight, mBottom);
		
		mContext.postMessage(this, MSG_SCISSORX, Float.floatToIntBits(x0), null);
		mContext.postMessage(this, MSG_SCISSORY, Float.floatToIntBits(y1), null);
		mContext.postMessage(this, MSG_SCISSORW, Float.floatToIntBits(x1-x0), null);
		mContext.postMessage(this, MSG_SCISSORH, Float.floatToIntBits(y0-y1), null);
		
		super.update(timespan);
	}
	
	@Override
	public boolean isInside(float sx, float sy) {
		if(!mVisible)
			return false;
		
		// Tests raw layout bounds, ignoring rotation.
		return sx >= mLeft && sx <= mRight && sy >= mTop && sy <= mBottom;
	}
	
	private void startDrag(MotionHelper e) {
		running = false;
		
		scroll_base = scrolly + e.getY();
		
		lasttimestamp = e.getEventTime();
	}
	
	private void updateDrag(MotionHelper e) {
		// Change in scrolly since the previous event. Example: scroll_base=300, y=180, scrolly=110
		// gives dy=10.
		float dy = scroll_base - e.getY() - scrolly;
		
		scrolly = scroll_base - e.getY();
		
		long dt = e.getEventTime() - lasttimestamp;
		if(dt != 0) {
			// Blends 40% new velocity with 60% old. Example: dy=10, dt=20, old 0.2 gives
			// 0.2+0.12=0.32.
			scrollv = 0.4f * (dy / dt) + 0.6f * scrollv;
		}
		
		lasttimestamp = e.getEventTime();
		
		forceScrollBound();
	}
	
	private void onDragOver(MotionHelper e) {
		// Hands the last smoothed velocity to update as a fling.
		running = true;
	}
	
	@Override
	protected void onLayout(boolean changed, float l, float t, float r,
			float b) {
		if(changed || bForceLayout) {
			l_relativex = (l + r)/2;
			// Children are laid out relative to the horizontal centre and to the top minus the
			// scroll.
			l_relativey = t - scrolly;
			
			mContext.postMessage(this, MSG_RELATIVEX, Float.floatToIntBits(l_relativex), null);
			mContext.postMessage(this, MSG_RELATIVEY, Float.floatToIntBits(l_relativey), null);
			
			final float x0 = mParent.getScreenX(l, t);
			final float y0 = mParent.getScreenY(l, t);
			final float x1 = mParent.getScreenX(r, b);
			final float y1 = mParent.getScreenY(r, b);
			
			mContext.postMessage(this, MSG_SCISSORX, Float.floatToIntBits(x0), null);
			mContext.postMessage(this, MSG_SCISSORY, Float.floatToIntBits(y1), null);
			mContext.postMessage(this, MSG_SCISSORW, Float.floatToIntBits(x1-x0), null);
			mContext.postMessage(this, MSG_SCISSORH, Float.floatToIntBits(y0-y1), null);
		
			final UIView[] children = mChildren;
			final int childrenSize = mChildrenCount;
			float py;
			float lastb = 0;
			float maxw = r - l;
			// Children are stacked by their layout-param height, not their measured height.
			// Example: maxw=200, parentanchorx=0.5, width 50, anchorx=0 gives lx=75.
			for(int i = 0; i < childrenSize; ++i) {
				final UIView child = children[i];
				LayoutParams lpp = child.getLayoutParams();
				float lx = maxw * lpp.parentanchorx + child.getMeasuredWidth() * (-0.5f - lpp.anchorx);
				py = lastb;
				
				lastb += lpp.height;
				child.layout(lx, py, lx + child.getMeasuredWidth(), lastb);
			}
			
			// Content height minus viewport height, never below 0. Example: 800 of content in a
			// 300-tall view allows 500 of scroll.
			if(childrenSize > 0)
				maxscrolly = Math.max(lastb - getLayoutParams().height, 0);
		}
	}
	
	public void forceScrollBound() {
		if(scrolly > maxscrolly) {
			scrolly = maxscrolly;
		}
		if(scrolly < 0) {
			scrolly = 0;
		}
		
		if(Math.abs(scrolly - lastScrolly) < 0.01f) {
			return;
		}
		lastScrolly = scrolly;
		l_relativey = mTop - scrolly;
		
		mContext.postMessage(this, MSG_RELATIVEY, Float.floatToIntBits(mTop - scrolly), null);
	}
	
	@Override
	public void handleRenderMessage(int message, int arg1, Object obj) {
		switch(message) {
		case MSG_SCISSORX: {
			// Scales screen units to surface pixels by surface size over the global motion factor,
			// removes the global adjust, and adds half a unit before scaling.
			scissorRect.x = (int) (-MotionHelper.globalMotionAdjustX + (Float.intBitsToFloat(arg1) + 0.5f) * (mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX)); 
		} break;
		case MSG_SCISSORY: {
			scissorRect.y = (int) (-MotionHelper.globalMotionAdjustY + (Float.intBitsToFloat(arg1) + 0.5f) * (mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY)); 
		} break;
		case MSG_SCISSORW: {
			scissorRect.width = (int) (Float.intBitsToFloat(arg1) * mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX); 
		} break;
		case MSG_SCISSORH: {
			scissorRect.height = (int) (Float.intBitsToFloat(arg1) * mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY); 
		} break;
		
		default: {
			super.handleRenderMessage(message, arg1, obj);
		}
		}
	}
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		// Pushed before the children draw in super.enterScope, and must be matched by the pop in
		// leaveScope.
		ScissorStack.pushScissor(scissorRect);
		
		super.enterScope(gl, stack);
	}
	
	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
		ScissorStack.popSicssor();
		
		super.leaveScope(gl, stack);
	}
}
