/*
 * Holds an ordered list of sprites, updates them, prunes dead ones and commits visible live ones
 * to the render queue, camera-relative when the layer has a logic camera. addSprite refuses
 * sprites that already have a layer or are dead, so a sprite is in at most one layer. removeSprite
 * only calls sprite.remove; the list itself is pruned in removeDeadSprites, run at the end of
 * update, which releases and detaches sprites flagged bDead. Touch routing picks the last visible
 * sprite that passes hitTest and accepts the down event, then sends later events to it until up,
 * cancel or interception.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.ArrayList;

public class DynamicLayer extends Layer {
	protected ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	/**
	 * Sprite that accepted the last down event and receives the following events.
	 */
	protected Sprite mMotionTarget;

	public DynamicLayer(IContext context) {
		super(context);
	}

	public DynamicLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSprite(Sprite sprite) {
		if (sprite.layer != null) {
			throw new RuntimeException("Sprite already added to layer!");
		}
		else {
			if (sprite.isDead()) {
				throw new RuntimeException("Sprite is already dead. It's dangerous.");
			}
			sprites.add(sprite);
			sprite.assignLayer(this);
		}
	}

	@Override
	public void commit(RenderQueue queue) {
		commitSprites(queue);
	}

	@Override
	public void commitSprites(RenderQueue queue) {
		Camera camera = this.logic_camera;
		if (camera == null) {
			// Size is read once, so sprites added during commit are not visited this pass.
			int size = sprites.size();
			for (int i = 0; i < size; i++) {
				Sprite sprite = sprites.get(i);
				if (!sprite.bDead && sprite.isVisible()) {
					sprite.commit(queue);
				}
			}
		}
		else {
			float x = camera.getX(camera_factoryx, camera_basex);
			float y = camera.getY(camera_factoryy, camera_basey);
			int size = sprites.size();
			for (int i = 0; i < size; i++) {
				Sprite sprite = sprites.get(i);
				if (!sprite.bDead && sprite.isVisible()) {
					sprite.commit(queue, x, y);
				}
			}
		}
	}

	protected void update(long delta_time, Camera camera) {
		// Size is re-read each pass, so sprites added during update are updated too.
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = sprites.get(i);
			sprite.update(delta_time);
		}
		// Pruning after all updates keeps indices stable inside the loop.
		removeDeadSprites();
		sortSprites();
	}

	protected void sortSprites() {

	}

	public void removeSprite(Sprite sprite) {
		if (sprite.getLayer() != this) {
			throw new RuntimeException(
					"Removing sprite that does not belong to this layer!");
		}
		sprite.remove();
	}

	public int getSpriteCount() {
		return sprites.size();
	}

	public Sprite getSprite(int idx) {
		return sprites.get(idx);
	}

	public void removeDeadSprites() {
		// compact live sprites to the front, then trim the tail
		int j = 0;
		int i = 0;
		int size = sprites.size();
		for (i = 0; i < size; i++) {
			Sprite sprite = sprites.get(i);
			if (sprite.bDead) {
				sprites.set(i, null);
				sprite.layer = null;
				sprite.release();
				continue;
			}
			if (j != i) {
				sprites.set(j, sprite);
			}
			j++;
		}
		if (j < i) {
			// Removing from the end means no remaining elements are shifted.
			for (int k = i - 1; k >= j; k--) {
				sprites.remove(k);
			}
		}
	}

	/**
	 * Releases every sprite, dead or not, and empties the list.
	 */
	public void clearAll() {
		int size = sprites.size();
		for (int i = 0; i < size; i++) {
			Sprite sprite = sprites.get(i);
			sprite.layer = null;
			sprite.release();
		}
		sprites.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			if (mMotionTarget != null) {
				// this is weird, we got a pen down, but we thought it was
				// already down!
				mMotionTarget = null;
			}

			if (!onInterceptTouchEvent(event)) {
				translateLocalEvent(event);

				// Later sprites are committed later, so they are tried first.
				for (int i = sprites.size() - 1; i >= 0; i--) {
					Sprite sprite = sprites.get(i);
					if (sprite == null) {
						continue;
					}
					if (sprite.visible && sprite.hitTest(event, camera)
							&& sprite.dispatchTouchEvent(event)) {
						mMotionTarget = sprite;
						return true;
					}
				}

				// didn't find a child to handle this
				event.setLocation(x, y);
			}
		}

		boolean isUpOrCancel = (action == MotionEvent.ACTION_UP)
				|| (action == MotionEvent.ACTION_CANCEL);

		// dispatch the event to our target if we have one
		final Sprite target = mMotionTarget;
		if (target == null) {
			// We don't have a target, this means we're handling the
			// event as a regular view.
			return super.dispatchTouchEvent(event);
		}

		// if have a target, see if we're allowed to and want to intercept its
		// events

		if (isUpOrCancel) {
			// The target is cleared but still receives this final event below.
			mMotionTarget = null;
		}

		// Intercepting mid-gesture drops the target without forwarding the event.
		if (onInterceptTouchEvent(event)) {
			mMotionTarget = null;
			return true;
		}

		translateLocalEvent(event);

		return target.dispatchTouchEvent(event);
	}

	protected boolean onInterceptTouchEvent(MotionHelper event) {
		return false;
	}

	protected void translateLocalEvent(MotionHelper event) {
		return;
	}

	@Override
	public void activeResources() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).activeResources();
		}
	}

	@Override
	public float translateToScreenX(float x, float y) {

		// Uses the camera's raw position, without the parallax factor and base applied in
		// commitSprites.
		float camera_x = logic_camera.getX();
		float camera_y = logic_camera.getY();

		float local_x = x - camera_x;
		float local_y = y - camera_y;

		return scene.translateToScreenX(local_x, local_y);
	}

	@Override
	public float translateToScreenY(float x, float y) {

		float camera_x = logic_camera.getX();
		float camera_y = logic_camera.getY();

		float local_x = x - camera_x;
		float local_y = y - camera_y;

		return scene.translateToScreenY(local_x, local_y);
	}
}
