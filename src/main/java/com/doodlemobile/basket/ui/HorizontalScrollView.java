/*
 * Panel that lays its children out in one row and scrolls them sideways by scrollx, with finger
 * dragging and a fling that slows down after release. dispatchTouchEvent takes a gesture away from
 * the child holding it once the finger moves past a small threshold or a second pointer goes down:
 * it sends the child a cancel and restarts the drag in onTouchEvent. Dragging sets scrollx and a
 * smoothed velocity, and release sets running so that update slows the scroll frame by frame.
 * onLayout works out maxscrollx, and forceScrollBound keeps scrollx in range and posts the content
 * offset. The screen bounds are posted as codes 3 to 6, turned into a pixel scissor rectangle, and
 * pushed around drawing in enterScope and leaveScope.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class HorizontalScrollView extends Panel {

	long lasttimestamp;
	/**
	 * Kept within 0 to maxscrollx by forceScrollBound.
	 */
	float scrollx = 0;
	/**
	 * Change in scrollx per unit of event time, positive while scrollx grows.
	 */
	float scrollv = 0;

	/**
	 * Holds scrollx plus the finger x at drag start, so during the drag scrollx is this value
	 * minus the current x.
	 */
	float scroll_base = 0;
	boolean running = false;
	public float maxscrollx = 0;


	protected float downx,downy;
	protected float xeps = 2;
	protected float yeps = 2;
	
	public HorizontalScrollView(IContext context, AttributeSet attributes) {
		super(context, attributes);
	}
	@Override
	protected float calcLocalXf(float x, float y) {
		// Adding scrollx maps a point into content coordinates, with y measured from the vertical
		// center.
		float dx = x - mLeft + scrollx;
		float dy =y - (mTop+mBottom)/2;
		return dx * MathUtil.cos(lrotation)
				+ dy * MathUtil.sin(lrotation);
	}
	@Override
	protected void translateLocalEvent(MotionHelper me) {
		me.offsetLocation(-mLeft+scrollx, -(mTop+mBottom)/2);
	}
	@Override
	public boolean dispatchTouchEvent(MotionHelper motionEvent) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			downx = x;
			downy = y;
		}
		boolean consumed = true;
		// The threshold is checked on either axis. With downx 100, a move to x 103 exceeds xeps 2
		// and takes the gesture.
		if (mMotionTarget != null && motionEvent.getAction() == MotionEvent.ACTION_MOVE &&
				( Math.abs(x-downx) > xeps || Math.abs(y-downy) > yeps)) {
			motionEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(motionEvent);
			// The coordinates read on entry are restored before the event is handled again as a
			// DOWN on this view.
			motionEvent.setLocation(x, y);
			motionEvent.setAction(MotionEvent.ACTION_DOWN);
			consumed = onTouchEvent(motionEvent);
		} else if (mMotionTarget != null && motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			motionEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(motionEvent);
			motionEvent.setLocation(x, y);
			motionEvent.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(motionEvent);
			motionEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
			onTouchEvent(motionEvent);
		} else {
			consumed = super.dispatchTouchEvent(motionEvent);
		}
		return consumed;
	}
	@Override
	public boolean onTouchEvent(MotionHelper motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			startDrag(motionEvent);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			updateDrag(motionEvent);
			break;
		}
		case MotionEvent.ACTION_UP: {
			updateDrag(motionEvent);
			onDragOver(motionEvent);
			break;
		}
		}

		return true;
	}

	@Override
	public void update(long elapsedTime) {
		if (running) {
			// The speed drops by 0.003 per time unit toward zero. With scrollv 0.9 and elapsedTime
			// 16, nextv is 0.852 and scrollx grows by about 13.6. The step where the sign flips
			// still moves by nextv before the fling stops.
			float nextv = scrollv // 上次减速后的速度
					+ (scrollv < 0 ? 3f : -3f) * (0.001f * elapsedTime); // 时间t减速量
			// 当该速度与原来符号相反，即减速成功，停止运动
			if (scrollv * nextv <= 0)
				running = false;
			scrollx += nextv * elapsedTime;
			scrollv = nextv;
			forceScrollBound();

		}

		// The screen rectangle is posted every frame so that the scissor follows any movement of
		// the parent.
		float sl = mParent.getScreenX(mLeft,mTop);
		float st = mParent.getScreenY(mLeft,mTop);
		float sr = mParent.getScreenX(mRight,mBottom);
		float sb = mParent.getScreenY(mRight,mBottom);
		
		mContext.postMessage(this, 3, Float.floatToIntBits(sl), null);
		mContext.postMessage(this, 4, Float.floatToIntBits(sb), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(sr-sl), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(st-sb), null);

		super.update(elapsedTime);
	}
	
	@Override
	public boolean isInside(float x, float y) {
		if (mVisible && x >= mLeft && x <= mRight && y >= mTop && y <= mBottom) {
			return true;
		}
		return false;
	}

	private void startDrag(MotionHelper motionEvent) {
		running = false;
		scroll_base = scrollx + motionEvent.getX();
		lasttimestamp = motionEvent.getEventTime();
	}

	private void updateDrag(MotionHelper motionEvent) {
		// Change in scrollx since the last event, worked out before scrollx is overwritten.
		float dx = scroll_base - motionEvent.getX() - scrollx;
		scrollx = scroll_base - motionEvent.getX();
		// 跟踪速度
		long dtime = motionEvent.getEventTime() - lasttimestamp;
		if (dtime != 0) {
			// Blends 60% of the old velocity with 40% of the new one, so dx 10 over 20 from a
			// speed of 0 gives 0.2. A zero dtime is skipped so the speed is not divided by zero.
			scrollv = scrollv * 0.6f + dx / dtime * 0.4f;
		}
		lasttimestamp = motionEvent.getEventTime();
		forceScrollBound();
	}

	private void onDragOver(MotionHelper motionEvent) {
		// The fling starts with the velocity left by the last updateDrag.
		running = true;
	}

	@Override
	protected void onLayout(boolean bChanged, float left, float top,
			float right, float bottom) {

		if (bChanged || bForceLayout) {
			

			float centery = 0.5F * (top + bottom);

			// Codes 0 and 1 are not handled here and go on to the superclass handler.
			mContext.postMessage(this, 0, Float.floatToIntBits(left - scrollx), null);
			mContext.postMessage(this, 1, Float.floatToIntBits(centery), null);
			
			
			float sl = mParent.getScreenX(left,top);
			float st = mParent.getScreenY(left,top);
			float sr = mParent.getScreenX(right,bottom);
			float sb = mParent.getScreenY(right,bottom);
			
			mContext.postMessage(this, 3, Float.floatToIntBits(sl), null);
			mContext.postMessage(this, 4, Float.floatToIntBits(sb), null);
			mContext.postMessage(this, 5, Float.floatToIntBits(sr-sl), null);
			mContext.postMessage(this, 6, Float.floatToIntBits(st-sb), null);
			
			Log.w("tag", "--------Horizontalscrollview----------- "+sl+" "+st+" "+(sr-sl)+" "+(st-sb));

			UIView[] children = mChildren;
			int size = mChildrenCount;
			float max = 0;
			float height = bottom - top;
			float allwidth = 0;
			float lastright = 0;
			// Children sit edge to edge from x 0, each as wide as its params.width. With height
			// 100, parentanchory 0.5, ry 0, anchory 0 and child height 40, the center is 50 and
			// the child spans y 30 to 70.
			for(int i = 0; i < size ; ++i){
				UIView child = children[i];
				LayoutParams params = child.getLayoutParams();
				float view_centery = params.parentanchory * height
						+ params.ry;
				float child_height =child.getMeasuredHeight();
				float child_width =params.width;
				float yy = view_centery - (0.5F + params.anchory) * child_height;
				float xx = lastright;
				lastright += child_width;
				child.layout(xx, yy, lastright, yy + child_height);
				allwidth+=child_width;
			}
			if(size>0){
				// For example, three children 120 wide in a 300 wide view give maxscrollx 60. With
				// no children the old value stays.
				max = allwidth-getLayoutParams().width;
				max = Math.max(max, 0);
				maxscrollx = max;
			}
			
		}
	}

	public void forceScrollBound() {
		if (scrollx > maxscrollx)
			scrollx = maxscrollx;
		if (scrollx < 0)
			scrollx = 0;
		l_relativex = mLeft - scrollx;
		mContext.postMessage(this, 0, Float.floatToIntBits(mLeft - scrollx), null);
	}
	
	public Rectangle scissorRect = new Rectangle();
	
	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch (what) {
		case 3 :
			// Shifts the value by 0.5, scales it by surface width over globalMotionFactoryX,
			// subtracts globalMotionAdjustX, and truncates the result to an int pixel position.
			scissorRect.x = (int)(-MotionHelper.globalMotionAdjustX+(0.5f+Float.intBitsToFloat(arg1))*(mContext.getSurfaceWidth()/MotionHelper.globalMotionFactoryX));
			break;
		case 4 : 
			scissorRect.y = (int) (-MotionHelper.globalMotionAdjustY+(0.5f+Float.intBitsToFloat(arg1))*(mContext.getSurfaceHeight()/MotionHelper.globalMotionFactoryY));
			break;
		case 5 :
			scissorRect.width = (int) (Float.intBitsToFloat(arg1)*mContext.getSurfaceWidth()/MotionHelper.globalMotionFactoryX);
			break;
		case 6 :
			scissorRect.height = (int) (Float.intBitsToFloat(arg1)*mContext.getSurfaceHeight()/MotionHelper.globalMotionFactoryY);
			break;
		default: super.handleRenderMessage(what, arg1, obj); break;
		}
	}
	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		// The push comes before super so the scissor covers everything drawn in this scope. Each
		// push must be paired with the pop in leaveScope.
		ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, stack);
	}
	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
		ScissorStack.popSicssor();
		super.leaveScope(gl, stack);
	}
	 
}
