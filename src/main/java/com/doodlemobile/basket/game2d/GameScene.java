/*
 * Hosts an ordered array of layers and one camera, and drives them each frame. update first passes
 * any pending size change to the layers, then updates each layer with the camera, then advances
 * the camera. commit wraps every layer's render commands inside the scene's own scope, which sets
 * up a 2D orthographic projection of width by height; each layer then adds its own camera scope
 * inside that. Touch input is rescaled to scene units and routed to the topmost layer that accepts
 * the down event, and that layer becomes the target for the rest of the gesture.
 */
package com.doodlemobile.basket.game2d;

import android.view.MotionEvent;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class GameScene extends com.doodlemobile.basket.GameScene implements RenderCommands.RenderScope {
    protected Layer[] layers = null;
    protected Camera camera;
    protected Layer mMotionTarget;

    /**
     * A negative width or height means no size has been set yet; onSurfaceChanged adopts the
     * surface size only in that state.
     */
    protected float width = -1;
    protected float height = -1;

    /**
     * setSize sets this only when the size actually changes, and update clears it after telling
     * every layer. Layers therefore hear of a resize on the next update, not at once.
     */
    protected boolean bSizeChanged = false;

    public GameScene(IContext context, float width, float height) {
        super(context);
        setSize(width, height);
    }

    public GameScene(IContext context) {
        super(context);
    }

    public void setSize(float w, float h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            bSizeChanged = true;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The camera is stored even when no layers exist yet, so setLayers can hand it to layers
     * attached later.
     */
    public void setCamera(Camera cam) {
        camera = cam;
        if (layers != null) {
            for (int i = 0; i < layers.length; i++)
                layers[i].setCamera(cam);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public Layer getLayer(int i) {
        return layers[i];
    }

    /**
     * Each new layer is sized, given the current camera and linked back to this scene at once. If
     * no size has been set yet, the layers see -1 for both dimensions.
     */
    public void setLayers(Layer[] l) {
        layers = l;
        if (layers != null) {
            for (int i = 0; i < layers.length; i++) {
                layers[i].onSceneSizeChanged(width, height);
                layers[i].setCamera(camera);
                layers[i].scene = this;
            }
        }
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        if (width < 0 || height < 0)
            setSize(w, h);
    }

    @Override
    public void update(long deltatime) {

        // Size propagation runs before the layer updates, so layers already work with the new size
        // in the same frame.
        if (bSizeChanged && layers != null) {
            for (int i = 0; i < layers.length; i++)
                layers[i].onSceneSizeChanged(width, height);
            bSizeChanged = false;
        }

        if (layers != null) {
            for (int i = 0; i < layers.length; i++) {
                layers[i].update(deltatime, camera);
            }
        }
        // The camera advances after the layers, so during their update the layers see the camera
        // state from the previous frame.
        if (camera != null)
            camera.update(deltatime);
    }

    @Override
    public void commit(RenderQueue dst) {
        if (layers != null) {
            // Nothing is queued when there are no layers, so the orthographic scope is not entered
            // either.
            RenderCommands.commitEnterScope(dst, this);
            for (Layer l : layers)
                l.commit(dst);
            RenderCommands.commitLeaveScope(dst, this);
        }

    }

    @Override
    public void activeResources() {
        if (layers != null) {
            for (Layer layer : layers)
                layer.activeResources();
        }
    }

    @Override
    public void enterScope(GLCommon gl, MatrixStack stack) {
        // This push is matched by the pop in leaveScope, which restores the projection that was
        // active before this scene.
        stack.push();

        stack.load_ortho2d(0, 0, width, height);

    }

    @Override
    public void leaveScope(GLCommon gl, MatrixStack stack) {
        stack.pop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionHelper event) {
        boolean handled = true;
        int action = event.getAction();

        // Rescaling happens before any routing, so the layers and the superclass all receive
        // coordinates already mapped to the scene size.
        translateLocalEvent(event);

        // A down event starts a new gesture: any stale target is dropped and layers are asked from
        // the last index to the first. The first layer that returns true becomes the target for
        // the following events and ends the dispatch right away.
        if (action == MotionEvent.ACTION_DOWN) {
            if (mMotionTarget != null) {
                // this is weird, we got a pen down, but we thought it was
                // already down!
                mMotionTarget = null;
            }

            // Check for interception.
            if (onInterceptTouchEvent(event)) {
                // fall through;
            } else if (layers != null) {
                // topmost layer first
                for (int i = layers.length - 1; i >= 0; i--) {
                    Layer l = layers[i];
                    if (l == null)
                        continue;
                    handled = l.dispatchTouchEvent(event);
                    if (handled) {
                        mMotionTarget = l;
                        return handled;
                    }
                }

            }
        }

        boolean isUpOrCancel = (action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL);

        // Now for the meat.
        if (mMotionTarget == null) {
            // We don't have a target, this means we're handling the
            // event as a regular view.
            handled = super.dispatchTouchEvent(event);
        } else {

            if (isUpOrCancel) {
                mMotionTarget = null;
            }

            if (onInterceptTouchEvent(event)) {
                mMotionTarget = null;
            } else
                handled = mMotionTarget.dispatchTouchEvent(event);
        }

        return handled;
    }

    // don't let other layers get it
    protected boolean onInterceptTouchEvent(MotionHelper ev) {
        return false;
    }

    /**
     * Skipped while the size is unset (negative) or zero, so the event coordinates are left as
     * they are.
     */
    protected void translateLocalEvent(MotionHelper event) {
        if (width > 0 && height > 0)
            event.scaleLocation(width, height);
    }

    /**
     * Maps a scene x in 0..width to 0..2; for example, with width 480, x 240 gives 1.
     * translateToScreenY does the same for y with height.
     */
    public float translateToScreenX(float x, float y) {
        return x / width * 2;
    }

    public float translateToScreenY(float x, float y){
        return y/height * 2;
    }


}
