/*
 * Forms the base of the UI tree: it holds a view's frame in parent coordinates, its id,
 * visibility, an optional background and click handling. Layout runs on the update side and hands
 * the frame center and rotation to the render side through mContext.postMessage, packing each
 * float as raw int bits. handleRenderMessage then writes the render-side fields that enterScope
 * reads. The fields are therefore paired: l_relativex, l_relativey and lrotation are layout side,
 * while relativex, relativey and rotation are render side. requestLayout flags this view and walks
 * up the parents, and hit tests undo the view's rotation before checking the frame.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * Base class for view.
 */
public class UIView implements RenderCommands.RenderScope, RenderQueue.RenderMessageHandler {

	/**
	 * Used when the id attribute is absent; findViewById returns null for any negative id.
	 */
	public static final int NO_ID = -1;

	/**
	 * The parent this view is attached to
	 */
	protected UIViewGroup mParent;

	protected IContext mContext;

	/**
	 * The layout parameters used by this view to describe how it should be laid
	 * out
	 */
	protected LayoutParams mLayoutParams;

	/**
	 * The view's identifier.
	 */
	protected int mID;

	protected boolean mVisible = true;

	private float mMeasuredWidth;
	private float mMeasuredHeight;
	protected float mLeft;
	protected float mRight;
	protected float mTop;
	protected float mBottom;

	/**
	 * Starts as true so the first layout always posts the position and runs onLayout.
	 */
	protected boolean bForceLayout = true;

	protected Texture backgroundTexture;
	protected StaticImageDrawable backgroundDrawable;
	
	/**
	 * When true, the background is stretched to the layout params size; when false, it uses the
	 * image's own size.
	 */
	protected boolean background_mode = true;
	
	public UIView(IContext c) {
		mContext = c;
	}

	public UIView(IContext c, AttributeSet attrs) {
		this(c);

		initFromAttributes(c, attrs);

		// Every view built from attributes gets LayoutParams. The single-argument constructor
		// leaves them null, which getDefaultWidth and getDefaultHeight treat as 0.
		mLayoutParams = new LayoutParams(c, attrs);

		//init background
		background_mode = attrs.getAttributeBooleanValue(null, "mode", true);
		int backgroundID = attrs.getAttributeResourceValue(null, "background", 0);
		// A value of 0 means no background attribute was given.
		if (backgroundID != 0) {
			backgroundTexture = Texture.loadResource(c, backgroundID);
			backgroundDrawable = new StaticImageDrawable(backgroundTexture);
		}
	}

	private void initFromAttributes(IContext c, AttributeSet attrs) {
		mID = attrs.getIdAttributeResourceValue(NO_ID);
		mVisible = attrs.getAttributeBooleanValue(null, "visible", true);
		
		// Both copies are set directly, so rotation is correct before any message is handled.
		lrotation = rotation =  attrs.getAttributeFloatValue(null, "rotation", 0);
		
	}
	
	
	/**
	 * Only the layout-side copy changes here; the render-side rotation updates when message type 2
	 * reaches handleRenderMessage.
	 */
	public void setRotation(float rotation) {
		this.lrotation = rotation;
		// message 2: rotation
		mContext.postMessage(this, 2, Float.floatToIntBits(this.lrotation),null);
	}
	public float getRotation() {
		return lrotation;
	}
	
	public void setVisible(boolean b) {
		if (mVisible != b) {
			mVisible = b;
			requestLayout();
		}
	}


	protected void assignParent(UIViewGroup viewGroup) {
		// Detaching (a null group) is always allowed, but attaching to a second parent requires
		// detaching first.
		if (mParent != null && viewGroup != null)
			throw new RuntimeException("view " + this
					+ " being added, but it already has a parent");
		mParent = viewGroup;
	}

	public final UIView findViewById(int id) {
		if (id < 0) {
			return null;
		}

		if (id == mID) {
			return this;
		}

		return findViewTraversal(id);
	}

	protected UIView findViewTraversal(int id) {
		if (id == mID) {
			return this;
		} else
			return null;
	}

	public int getId() {
		return mID;
	}

	public void setId(int id) {
		mID = id;
	}

	public final UIViewGroup getParent() {
		return mParent;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void activeResources() {
		if(backgroundTexture != null) {
			backgroundTexture.active();
		}
	}

	public void loadNeededResource(GLCommon gl) {
	}

	public void commit(RenderQueue commandQueue) {
		// Invisible views submit nothing, not even their background.
		if(!mVisible)
			return;
		if (backgroundDrawable != null) {
			Sprite.SnapshotImpl sprite = Sprite.allocSnapshot();
			sprite.drawable = backgroundDrawable;
			sprite.x = 0;
			sprite.y = 0;
			sprite.a = 0;
			sprite.red = 1;
			sprite.green = 1;
			sprite.blue = 1;
			sprite.alpha = 1;
			// backgroundTexture is non-null in the else branch because backgroundDrawable is only
			// created together with it.
			if (background_mode) {
				sprite.sx = mLayoutParams.width;
				sprite.sy = mLayoutParams.height;
			} else {
				sprite.sx = backgroundTexture.getImageWidth();
				sprite.sy = backgroundTexture.getImageHeight();	
			}
			commandQueue.add(sprite);
		}
	}

	public void onSurfaceChanged(int width, int height) {
	}

	public void update(long delta) {
	}

	public void measure() {
		setMeasuredSize(getDefaultWidth(), getDefaultHeight());
	}

	protected void setMeasuredSize(float w, float h) {
		mMeasuredWidth = w;
		mMeasuredHeight = h;
	}

	protected float getDefaultWidth() {
		return mLayoutParams == null ? 0 : mLayoutParams.width;
	}

	protected float getDefaultHeight() {
		return mLayoutParams == null ? 0 : mLayoutParams.height;
	}

	public float getMeasuredWidth() {
		return mMeasuredWidth;
	}

	public float getMeasuredHeight() {
		return mMeasuredHeight;
	}

	public float getScreenX(float xx, float yy) {
		// Adds this view's center to move from local to parent coordinates and recurses upward.
		// Rotation is not applied. UILayout ends the chain by dividing by its ortho size.
		xx += (mLeft + mRight) / 2.0f;
		yy += (mTop + mBottom) / 2.0f;

		if (mParent != null)
			return mParent.getScreenX(xx, yy);

		return xx;
	}

	public float getScreenY(float xx, float yy) {
		xx += (mLeft + mRight) / 2.0f;
		yy += (mTop + mBottom) / 2.0f;

		if (mParent != null)
			return mParent.getScreenY(xx, yy);

		return yy;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getTop() {
		return mTop;
	}

	public void layout(float l, float t, float r, float b) {
		// Position messages and onLayout run only on a changed frame or a forced layout, and the
		// force flag is cleared either way. For example, l=-50, r=50, t=-20, b=20 posts a center
		// of (0, 0).
		boolean changed = setFrame(l, t, r, b);
		if (changed || bForceLayout) {
			l_relativex = (l + r) / 2;
			l_relativey = (t + b) / 2;
			// messages 0 and 1: relative x and y
			mContext.postMessage(this, 0, Float.floatToIntBits(l_relativex),null);
			mContext.postMessage(this, 1, Float.floatToIntBits(l_relativey),null);
			onLayout(changed, l, t, r, b);
		}
		bForceLayout = false;
	}

	protected void onLayout(boolean changed, float l, float t, float r, float b) {

	}

	protected boolean setFrame(float l, float t, float r, float b) {
		boolean changed = false;

		if (mLeft != l || mRight != r || mTop != t || mBottom != b) {
			changed = true;
			mLeft = l;
			mRight = r;
			mTop = t;
			mBottom = b;
		}

		return changed;
	}

	public void requestLayout() {
		// Returning early when already flagged avoids walking up repeatedly, and a parent that is
		// already flagged is not asked again.
		if (!bForceLayout) {
			bForceLayout = true;
			if (mParent != null && !mParent.isLayoutRequested()) {
				mParent.requestLayout();
			}
		}
	}

	public boolean isLayoutRequested() {
		return bForceLayout;
	}

	public void setLayoutParams(LayoutParams params) {
		mLayoutParams = params;
		requestLayout();
	}

	public LayoutParams getLayoutParams() {
		return mLayoutParams;
	}
	
	public boolean dispatchTouchEvent(MotionHelper helper) {

		
		if(!mVisible)
			return false;
		
		return onTouchEvent(helper);
	}
	
	protected boolean inside=false;
	
	public interface BasketOnClickListener {
		void onClick();
	}

	protected BasketOnClickListener mClickListener;
	public void setOnClickListener(BasketOnClickListener listener) {
		mClickListener = listener;
	}
	
	
	public boolean onTouchEvent(MotionHelper helper) {

		
		// Without a listener the event is never consumed. With one, the return value is whether
		// the point is inside, and a click fires on ACTION_UP inside even if the press began
		// outside.
		if (mClickListener != null) {
			
			boolean isInside = isInside(helper.getX(), helper.getY());
			switch (helper.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(isInside)
					inside=true;
				break;
			case MotionEvent.ACTION_MOVE:
				if(isInside){
					inside=true;
				}else{
					inside=false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isInside) {
					mClickListener.onClick();
				}
				inside=false;
				break;
			case MotionEvent.ACTION_CANCEL:
				inside=false;
				break;
			default:
				break;
			}
			return isInside;
		}
		return false;
		
	}

	protected void translateLocalEvent(MotionHelper helper) {
		helper.offsetLocation(-0.5f * (mLeft + mRight),
				-0.5f * (mTop + mBottom));
	}


	protected float calcLocalXf(float x, float y) {
		
		x = x - 0.5f * (mLeft + mRight);
		y = y - 0.5f * (mTop + mBottom);

		// Takes the offset from the frame center and rotates it by minus lrotation in MathUtil's
		// angle units, giving coordinates in the view's unrotated frame.
		return x*MathUtil.cos(lrotation)+y*MathUtil.sin(lrotation);
		
	}
	
	protected float calcLocalYf(float x, float y) {
		
		x = x - 0.5f * (mLeft + mRight);
		y = y - 0.5f * (mTop + mBottom);

		return -x*MathUtil.sin(lrotation)+y*MathUtil.cos(lrotation);
		
	}
	
	

	public boolean isInside(float x, float y) {
		if (!mVisible)
			return false;
		
		// With a rotation, the point is rotated into the unrotated frame and shifted back by the
		// center, so the same bounds test applies.
		if(lrotation!=0) {
			float lx = calcLocalXf(x,y);
			float ly = calcLocalYf(x,y);
			x = lx + 0.5f * (mLeft + mRight);
			y = ly + 0.5f * (mTop + mBottom);
		}
		
		return x >= mLeft && x <= mRight && y >= mTop && y <= mBottom;
		

	}

	public boolean visibleByParent(float x, float y) {
		if (null != mParent) {
			// Reports whether the frame, offset by (x, y), overlaps the parent's frame; a view
			// without a parent always counts as visible.
			if ((mLeft + x) > mParent.mRight
					|| (mRight + x) < mParent.mLeft
					|| (mTop + y) > mParent.mBottom
					|| (mBottom + y) < mParent.mTop)
				return false;
		}

		return true;
	}
	
	/**
	 * Written only by handleRenderMessage and read by enterScope; the l_ fields and lrotation are
	 * their layout-side sources.
	 */
	protected float relativex = 0;
	protected float relativey = 0;
	protected float rotation = 0;
	protected float l_relativex;
	protected float l_relativey;
	protected float lrotation;
	

	@Override
	public void enterScope(GLCommon gl, MatrixStack matrix) {
		matrix.push();
		// Translating to the frame center before rotating makes the background and children draw
		// in coordinates centered on the view.
		matrix.push_translate(relativex, relativey);
		matrix.push_rotation(rotation);
	}
	
	@Override
	public void leaveScope(GLCommon gl, MatrixStack matrix) {
		matrix.pop();
	}
	
	@Override
	public void handleRenderMessage(int messageType, int intArg, Object obj) {
		// Types 0, 1 and 2 match the messages posted by layout and setRotation; other types are
		// ignored.
		switch (messageType) {
		case 0:
			relativex = Float.intBitsToFloat(intArg);
			break;
		case 1:
			relativey = Float.intBitsToFloat(intArg);
			break;
		case 2:
			rotation = Float.intBitsToFloat(intArg);
			break;
		}
	}
}
