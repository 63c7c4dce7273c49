/*
 * Holds an ordered, growable array of child views and forwards the view lifecycle (update, commit,
 * resource loading, surface changes, measure, layout) to each child after running its own base
 * behaviour. Live children sit in the first mChildrenCount slots of mChildren, and adding or
 * removing keeps them contiguous while setting or clearing each child's parent. On ACTION_DOWN,
 * touch dispatch walks the children from last to first to pick a motion target. Later events of
 * that gesture go to the target in local coordinates until up, cancel or interception.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class UIViewGroup extends UIView {
	
	protected int mChildrenCount = 0;
	
	/**
	 * Only slots below mChildrenCount are live; a higher index means the child is committed later
	 * and hit-tested earlier.
	 */
	protected UIView[] mChildren;
	
	/**
	 * When true, onInterceptTouchEvent returns true, so no child gets touches and a DOWN falls
	 * through to this group's own handling.
	 */
	public boolean interceptAllTouchEvent = false;
	
	/*
	 * Internal State
	 */
	protected UIView mMotionTarget;
	
	private static final int ARRAY_INITIAL_CAPACITY = 12;

    /**
     * Growth step used when the array is full, e.g. adding a 13th child to a 12-slot array
     * reallocates to 24 slots.
     */
    private static final int ARRAY_CAPACITY_INCREMENT = 12;
  
	public UIViewGroup(IContext ctx, AttributeSet attrs){
		super(ctx,attrs);
		initViewGroup();
		initFromAttributes(ctx,attrs);
	}
	
	public UIViewGroup(IContext ctx) {
		super(ctx);
		initViewGroup();
	}
	
	private void initViewGroup(){
		mChildren = new UIView[ARRAY_INITIAL_CAPACITY];
		mChildrenCount = 0;
	}
	
	private void initFromAttributes(IContext ctx, AttributeSet attrs){
		
	}
	
	/**
	 * Detaches and nulls every live child but keeps the array and its capacity.
	 */
	public void clearChildren(){
		int counts = mChildrenCount;
		UIView[] childs = mChildren;
		for(int i = 0; i<counts; i++){
			childs[i].assignParent(null);
			childs[i] = null;
		}
		mChildrenCount = 0;
	}
	
	public void addView(UIView v){
		addView(v,-1);
	}
	
	/**
	 * A pos of -1 appends; a pos above the child count throws IndexOutOfBoundsException from
	 * addInArray before any parent is assigned.
	 */
	public void addView(UIView v, int pos){
		addInArray(v,pos);	
		v.assignParent(this);
	}
	
	/**
	 * Matches by identity and removes only the first match; when the view is absent it logs a
	 * warning and leaves the list unchanged, otherwise later children shift left by one.
	 */
	public void removeView(UIView v){
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
		int idx = 0;
		for(idx = 0; idx < counts; idx++){
			if(childs[idx] == v){
				childs[idx].assignParent(null);
				break;
			}
		}
		if(idx>=counts){
			Log.w("Basket","remove warning, no such child ");
		}else {
			//moving elements
			counts = --mChildrenCount;
			for(int i = idx; i<counts;i++){
				childs[i] = childs[i+1];
			}
		}
	}

	/**
	 * Searches direct children only, not descendants, and removes the first child whose id
	 * matches.
	 */
	public void removeViewById(int id){
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
		int idx = 0;
		for(idx = 0; idx < counts; idx++){
			if(childs[idx].getId() == id){
				childs[idx].assignParent(null);
				break;
			}
		}
		if(idx>=counts){
			Log.w("Basket","remove warning, no such child ");
		}else {
			//moving elements
			counts = --mChildrenCount;
			for(int i = idx; i<counts;i++){
				childs[i] = childs[i+1];
			}
		}
	}	
	
	/**
     * <p>Inserts a View at the specified position in the array.</p>
     *
     * @param child the child to insert in the array
     * @param index the position at which to insert the view; a negative index appends
     */
    private void addInArray(UIView child, int index) {
        if (index < 0) {
            index = mChildrenCount;
        }
        UIView[] children = mChildren;
        final int count = mChildrenCount;
        final int size = children.length;
        // Append path: when the array is full, it grows by the increment and copies everything
        // before storing the child.
        if (index == count) {
            if (size == count) {
                mChildren = new UIView[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, mChildren, 0, size);
                children = mChildren;
            }
            children[mChildrenCount++] = child;
        } else if (index < count) {
            // Insert path, e.g. count 3 and index 1: elements 1..2 move to 2..3, then slot 1 takes
            // the child; when full, the two halves are copied into the larger array around the gap
            // in one pass.
            if (size == count) {
                mChildren = new UIView[size + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(children, 0, mChildren, 0, index);
                System.arraycopy(children, index, mChildren, index + 1, count - index);
                children = mChildren;
            } else {
                System.arraycopy(children, index, children, index + 1, count - index);
            }
            children[index] = child;
            mChildrenCount++;
        } else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        }

    }
    
    /**
     * Grows to exactly the requested length when that exceeds the current capacity; it never
     * shrinks.
     */
    public void preserve(int capcity){
    	if(capacity() < capcity){
    		UIView[] children = mChildren;
    		mChildren = new UIView[capcity];
    		System.arraycopy(children, 0, mChildren, 0, mChildrenCount);
    	}
    }
	
	protected int capacity() {
        return mChildren == null ? 0 : mChildren.length;
    }
	
	public int getChildCount(){
		return mChildrenCount;
	}
	
	/**
	 * idx is not checked against getChildCount(), so callers must keep it below the count.
	 */
	public UIView getChildAt(int idx){
		return mChildren[idx];
	}
	
	@Override
	protected UIView findViewTraversal(final int val){
		UIView[] children = mChildren;
		final int counts = mChildrenCount;
		UIView ret = null;
		
		for(int i = 0; i < counts; i++){
			ret = children[i];
			if(ret.getId() == val){
				return ret;
			}
		}
		
		for(int i = 0; i< counts; i++){
			ret = children[i].findViewTraversal(val);
			if(ret != null){
				return ret;
			}
		}
		
		return null;
	}
	
	//commit and update 
	@Override
	public void commit(RenderQueue queue){
		// The group commits itself first, then only children that are visible and pass
		// visibleByParent for this group's l_relativex/l_relativey.
		super.commit(queue);
		
		if(mVisible){
			UIView[] childs = mChildren;
			int counts = mChildrenCount;
		
			for(int i = 0; i < counts; i++){
				//add in visible check
				UIView c = childs[i];
				if(c.mVisible && c.visibleByParent(this.l_relativex, this.l_relativey))
					c.commit(queue);
			}
		}
	}
	
	@Override
	public void update(long dt){
		// Children are updated only while this group is visible.
		super.update(dt);
		if(mVisible){
			UIView[] childs = mChildren;
			int counts = mChildrenCount;
		
			for(int i = 0; i < counts; i++){
					childs[i].update(dt);
			}
		}
	}
	
	@Override
	public void activeResources(){
		// Unlike update and commit, resource activation reaches children regardless of visibility.
		super.activeResources();
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
	
		for(int i = 0; i < counts; i++){
			childs[i].activeResources();
		}
	}
	
	@Override
	public void loadNeededResource(GLCommon gl){
		super.loadNeededResource(gl);
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
	
		for(int i = 0; i < counts; i++){
			childs[i].loadNeededResource(gl);
		}
	}
	
	@Override
	public void onSurfaceChanged(int w, int h){
		super.onSurfaceChanged(w, h);
		UIView[] childs = mChildren;
		int counts = mChildrenCount;
	
		for(int i = 0; i < counts; i++){
			childs[i].onSurfaceChanged(w, h);
		}
	}
	
	@Override
	public void measure(){
		super.measure();
		UIView[] children = mChildren;
		int count = mChildrenCount;
		
		for(int i = 0; i < count; i++){
			children[i].measure();
		}	
	}
	
	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) {
        super.onLayout(changed, l, t, r, b);
        
        // Unchanged bounds skip child placement unless bForceLayout is set.
        if(!changed && !bForceLayout){
        	return ;
        }
        
        UIView[] children = mChildren;
        int count = mChildrenCount;

        float width = r - l;
        float height = b - t;
        
        for(int i = 0; i < count ; i++){
        	UIView child = children[i];
        	
     		LayoutParams params = child.mLayoutParams;
     		
     		// Each child is anchored inside the group, e.g. width 200, parentanchorx 0.5, rx 10
     		// gives baseX 110; with cw 40 and anchorx 0, cx = 110 - 20 = 90, so the child spans
     		// 90..130.
     		float baseX = params.rx + params.parentanchorx * width;
     		float baseY = params.ry + params.parentanchory * height;
     		       		
     		float cw = child.getMeasuredWidth();
     		float ch = child.getMeasuredHeight();
     		float cx = baseX + (-0.5f - params.anchorx) * cw;
     		float cy = baseY + (-0.5f - params.anchory) * ch;
     		
     		child.layout(cx, cy, cx + cw, cy + ch);
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper event) {
		boolean handled = false;
        int action = event.getAction();
        float x = event.getX(), y = event.getY();
        float localX, localY;
        // Local coordinates are computed once from the group-space position and reused for
        // children on every action.
        localX = calcLocalXf(x, y);
        localY = calcLocalYf(x, y);
     
        //ACTION_DOWN the first step to construct the mMotionTarget;
        if(action == MotionEvent.ACTION_DOWN){
        	if (!mVisible) {
        		return false;
        	}
        	
        	if(mMotionTarget != null)
        		mMotionTarget = null;
        	
        	boolean isIntercepted = onInterceptTouchEvent(event);
        	
        	if(!isIntercepted){
        		event.setLocation(localX, localY);
        		int counts = mChildrenCount;
        		UIView[] childs = mChildren;
        		// Iterates from the last child so later-added children get first chance; the first
        		// one that returns true becomes the target for the rest of the gesture.
        		for(int i = counts-1; i>=0 ;i--){
        			UIView child = childs[i];
        			if(child.isInside(localX, localY)){
        				if(child.dispatchTouchEvent(event)){
        					mMotionTarget = child;
        					return true;
        				}
        			}
        		}
        	}
        }
        
        boolean isUpOrCancel = (action == MotionEvent.ACTION_UP) ||
        						(action == MotionEvent.ACTION_CANCEL);
        
        // Restores group coordinates, since the child loop may have rewritten the event to local
        // ones.
        event.setLocation(x, y);
        
        UIView target = mMotionTarget;
        if(target == null){
        	if(mVisible)
        		handled = super.dispatchTouchEvent(event);
        }else{
    		// The target is cleared before delivery so the next gesture starts fresh, yet this up
    		// or cancel still reaches the target below.
    		if(isUpOrCancel){
    			mMotionTarget = null;
    		}
    		
        	boolean isIntercepted = onInterceptTouchEvent(event);
        	// On interception the target receives nothing further and the event counts as handled.
        	if(isIntercepted){
        		mMotionTarget = null;
        		handled = true;
        	}else {
        		event.setLocation(localX, localY);
        		handled = target.dispatchTouchEvent(event);
        	}
        }
               
        return handled;
	}
	
	
	protected boolean onInterceptTouchEvent(MotionHelper event){
		return interceptAllTouchEvent;
	}
}
