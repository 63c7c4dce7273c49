/*
 * Wraps an animation in a sprite that advances its playback state on update and, on commit, queues
 * a snapshot holding position, scale, colour and the current frame id. Two animation references
 * are kept: lAnimation is the one logic-side calls read, while animation is the one render draws,
 * and setAnimation replaces it only when the posted render message is handled. Effects get
 * precommit before the snapshot is queued and postcommit after, with a null snapshot when nothing
 * is drawn. The colour fields feed both the snapshot and the tween colour target methods.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor;

public class AnimationSprite extends Sprite implements RenderQueue.RenderMessageHandler, Drawable, TweenColor.Target {
	/**
	 * Playback state created from the current animation; null when there is no animation, in which
	 * case action, param and frame queries return -1 and commits queue nothing.
	 */
	protected Animation.State anistate;
	/**
	 * animation is what render draws and lAnimation is what logic-side calls see; they differ
	 * between a setAnimation call and the handling of its render message.
	 */
	Animation animation, lAnimation;

	/**
	 * Colour multipliers, 1 meaning unchanged; copied into every snapshot at commit.
	 */
	public float red = 1, green = 1, blue = 1, alpha = 1;

	public AnimationSprite(IContext context) {
		super(context);
	}

	public AnimationSprite(IContext context, Animation ani) {
		super(context);
		if (ani != null) {
			animation = ani;
			lAnimation = animation;
			anistate = animation.createState();
		}
	}

	public AnimationSprite(IContext context, int resource) {
		super(context);
		// loadResource may give null, which is checked before creating the state.
		animation = Animation.loadResource(context, resource);
		lAnimation = animation;
		if (lAnimation != null) {
			anistate = lAnimation.createState();
		}
	}

	public int getAction() {
		return anistate == null ? -1 : anistate.getAction();
	}

	public void changeAction(int action) {
		if (anistate != null) {
			anistate.changeAction(action);
		}
	}

	public void setParam(int idx, int value) {
		if (anistate != null) {
			anistate.setParam(idx, value);
		}
	}

	public int getParam(int idx) {
		return anistate == null ? -1 : anistate.getParam(idx);
	}

	public void setAnimation(Animation animation) {
		// the render-side animation is swapped through the render queue
		context.postMessage(this, 0, 0, animation);
		// The logic side switches at once, so state and lAnimation change here while render keeps
		// drawing the old animation until the message is handled.
		anistate = animation.createState();
		lAnimation = animation;
	}

	public Animation getAnimation() {
		return lAnimation;
	}

	/**
	 * Lets each non-null effect queue its own work ahead of this sprite's snapshot.
	 */
	protected void precommit(RenderQueue queue) {
		if (effects != null) {
			for (int i = 0; i < effects.length; i++) {
				if (effects[i] != null) {
					effects[i].precommit(queue, this);
				}
			}
		}
	}

	@Override
	public void activeResources() {
		if (lAnimation != null) {
			lAnimation.activeResources();
		}
	}

	/**
	 * Runs after the snapshot is queued; snapshot is null when no frame was drawn this commit.
	 */
	protected void postcommit(RenderQueue queue, Snapshot snapshot) {
		if (effects != null) {
			for (int i = 0; i < effects.length; i++) {
				if (effects[i] != null) {
					effects[i].postcommit(queue, this, snapshot);
				}
			}
		}
	}

	@Override
	public void commit(RenderQueue queue) {
		precommit(queue);
		// -1 means no frame to draw, so no snapshot is allocated.
		int frameId = -1;
		if (anistate != null) {
			frameId = anistate.getFrameId();
		}
		if (anistate != null && frameId != -1) {
			SnapshotImpl snapshot = Sprite.allocSnapshot();
			snapshot.drawable = this;
			snapshot.x = x;
			snapshot.y = y;
			snapshot.a = a;
			snapshot.sx = sx;
			snapshot.sy = sy;
			snapshot.red = red;
			snapshot.green = green;
			snapshot.blue = blue;
			snapshot.alpha = alpha;
			// extData carries the frame id that render later hands to animation.render.
			snapshot.extData = frameId;
			queue.add(snapshot);
			postcommit(queue, snapshot);
		}
		else {
			postcommit(queue, null);
		}
	}

	@Override
	public void commit(RenderQueue queue, float camera_x, float camera_y) {
		precommit(queue);
		int frameId = -1;
		if (anistate != null) {
			frameId = anistate.getFrameId();
		}
		if (anistate != null && frameId != -1) {
			SnapshotImpl snapshot = Sprite.allocSnapshot();
			snapshot.drawable = this;
			// Camera-relative position: a sprite at x=300 with camera_x=100 is queued at 200.
			snapshot.x = x - camera_x;
			snapshot.y = y - camera_y;
			snapshot.a = a;
			snapshot.sx = sx;
			snapshot.sy = sy;
			snapshot.red = red;
			snapshot.green = green;
			snapshot.blue = blue;
			snapshot.alpha = alpha;
			snapshot.extData = frameId;
			queue.add(snapshot);
			postcommit(queue, snapshot);
		}
		else {
			postcommit(queue, null);
		}
	}

	/**
	 * Compares the offset from the camera with half the scene size; with a scene width of 480, x
	 * offsets from -240 to 240 inclusive count as on screen.
	 */
	public boolean isOnScreen(Camera camera) {
		float x = diffX(camera);
		float y = diffY(camera);

		GameScene scene = this.layer.scene;
		float half_width = scene.width / 2;
		float half_height = scene.height / 2;

		if (x < -half_width || x > half_width || y < -half_height
				|| y > half_height) {
			return false;
		}
		else {
			return true;
		}
	}

	@Override
	public void update(long time) {
		if (anistate != null) {
			anistate.tick(time);
		}

		super.update(time);
	}

	public int getFrameId() {
		return anistate == null ? -1 : anistate.getFrameId();
	}

	/**
	 * Ignores what and arg1; the posted object becomes the render-side animation.
	 */
	public void handleRenderMessage(int what, int arg1, Object arg) {
		animation = (Animation) arg;
	}

	public void render(GLCommon gl, MatrixStack matrixStack, Object extraData) {
		if (animation != null) {
			// extraData is the SnapshotImpl queued by commit; e.g. red 1 with alpha 0.5 reaches
			// render as 0.5.
			SnapshotImpl snapshot = (SnapshotImpl) extraData;
			float r = snapshot.red;
			float g = snapshot.green;
			float b = snapshot.blue;
			float a = snapshot.alpha;
			// colours are passed premultiplied by alpha
			animation.render(gl, matrixStack, snapshot.extData, r * a, g * a,
					b * a, a);
		}

	}

	/**
	 * Sets alpha too, unlike the three-argument version below.
	 */
	public void setColorMask(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	@Override
	public void setColorMask(float r, float g, float b) {
		red = r;
		green = g;
		blue = b;

	}

	@Override
	public void setAlpha(float a) {
		alpha = a;
	}

	@Override
	public float getRed() {
		return red;
	}

	@Override
	public float getGreen() {
		return green;
	}

	@Override
	public float getBlue() {
		return blue;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}
}
