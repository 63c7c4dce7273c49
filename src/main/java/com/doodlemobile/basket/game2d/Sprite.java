/*
 * Base for objects placed on a layer: it holds position, angle, scale, visibility, a dead flag and
 * an optional array of effects that update runs. Rendering goes through snapshots. Subclass commit
 * methods take a SnapshotImpl from a shared free list, fill in a drawable and transform, and add
 * it to a render queue. The snapshot later applies the transform on the matrix stack, draws, and
 * returns to the list through release. Camera-relative and screen positions go through the owning
 * layer, so a layer must be set before those calls.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class Sprite {

    protected Effect[] effects = null;

    protected Sprite(IContext context) {
        this.context = context;
    }

    /**
     * Set by remove; the sprite only records it here, and owners check it through isDead.
     */
    protected boolean bDead = false;
    protected float x = 0.0f;
    protected float y = 0.0f;

    protected boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean mVisible) {
        this.visible = mVisible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float px) {
        x = px;
    }

    public void setY(float py) {
        y = py;
    }

    public void setLayer(Layer l) {
        layer = l;
    }

    public void setPosition(float px, float py) {
        x = px;
        y = py;
    }

    public void moveX(float dx) {
        x += dx;
    }

    public void moveY(float dy) {
        y += dy;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public float diffX(Sprite s) {
        return (x - s.x);
    }

    public float diffY(Sprite s) {
        return (y - s.y);
    }

    public float diffX(Camera c) {
    	// Position relative to the camera, using the layer's camera factor and base; with no
    	// camera, the raw x is returned. A layer must be set whenever c is not null.
    	if(c != null)
        return (x - c.getX(getLayer().camera_factoryx,getLayer().camera_basex));
    	else{
    		return x;
    	}
    }

    public float diffY(Camera c) {
    	if(c != null)
        return (y - c.getY(getLayer().camera_factoryy,getLayer().camera_basey));
    	else{
    		return y;
    	}
    }

    public static class SnapshotImpl implements Snapshot {
        public Drawable drawable;

        // for render
        public float x;
        public float y;
        public float a;
        public float sx;
        public float sy;

        public float alpha;
        public float red;
        public float green;
        public float blue;

        public int extData;

        /**
         * Link to the next snapshot while this one sits in the pool.
         */
        SnapshotImpl next;

        /**
         * Resets to the identity transform and an opaque white color, because pooled snapshots
         * keep the values from their last use.
         */
        public void init() {
            x = y = a = 0.0f;
            sx = sy = 1.0f;
            red = green = blue = alpha = 1.0f;
        }

        @Override
        public void render(GLCommon gl, MatrixStack stack) {
            // An identity transform draws directly and skips the matrix push and pop.
            if (x == 0.0f && y == 0.0f && a == 0.0f && sx == 1.0f && sy == 1.0f) {
                drawable.render(gl, stack, this);
            } else {
                stack.push();
                if (x != 0.0f || y != 0.0f) {
                    // The order is translate, then rotate, then scale, so rotation and scaling
                    // happen about the sprite's own position.
                    stack.push_translate(x, y);
                }
                if (a != 0.0f) {
                    stack.push_rotation(a);
                }
                if (sx != 1.0f || sy != 1.0f) {
                    stack.push_scale(sx, sy);
                }
                drawable.render(gl, stack, this);
                stack.pop();
            }
        }

        @Override
        public void release() {
            // Returns the snapshot to the shared pool; the caller must not use it after this.
            releaseSnapshot(this);
        }
    }

    public static SnapshotImpl allocSnapshot() {
        SnapshotImpl ret;
        // When the pool is empty, a new snapshot is created; otherwise the head of the list is
        // taken and unlinked.
        if (pool == null)
            ret = new SnapshotImpl();
        else {
            ret = pool;
            pool = ret.next;
            ret.next = null;
        }
        ret.init();
        return ret;
    }

    // free list of released snapshots
    static SnapshotImpl pool = null;

    /**
     * Pushes onto the head of the static pool that all sprites share, the same list allocSnapshot
     * pops from.
     */
    protected static void releaseSnapshot(SnapshotImpl x) {
        // The drawable is cleared so a pooled snapshot does not keep it reachable.
        x.drawable = null;
        x.next = pool;
        pool = x;
    }

    public void update(long deltatime) {
        if (effects != null) {
            // Effects run in array order, each seeing the changes made by the ones before it; null
            // slots are skipped.
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null)
                    effects[i].update(this, deltatime);
            }
        }
    }

    /**
     * Replaces the effect array outright; this method does not call the effects' onAttach or
     * onDetach.
     */
    public void attachEffect(Effect[] e) {
        effects = e;
    }

    public void remove() {
        bDead = true;
    }

    public boolean isDead() {
        return bDead;
    }

    public void release() {
    }

    public Layer getLayer() {
        return layer;
    }

    protected Layer layer;

    protected final IContext context;

    public void commit(RenderQueue dst) {
    }

    public void commit(RenderQueue dst, float offsetX, float offsetY) {
    }

    public boolean dispatchTouchEvent(MotionHelper event) {
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(MotionHelper event) {
        return false;
    }

    public boolean hitTest(MotionHelper event, Camera camera) {
        return false;
    }

    public void activeResources() {
    }
    
    public float getScreenX(){
    	// Delegates to the layer, whose base version throws, so this needs a layer that overrides
    	// the translation.
    	return layer.translateToScreenX(x, y)  ;
    }
    
    public float getScreenY(){
    	return layer.translateToScreenY(x, y);
    }

	protected void assignLayer(DynamicLayer l) {
		layer = l;
	}

	public void setScale(float scale) {
        setScale(scale,scale);
	}

    public void setScale(float sx, float sy) {
        this.sx = sx;
        this.sy = sy;
    }

    /**
     * Public so effects such as RotationEffect can change them directly; a is the angle the
     * snapshot applies as a rotation.
     */
    public float a = 0.0f;
    public float sx = 1.0f;
    public float sy = 1.0f;
}
