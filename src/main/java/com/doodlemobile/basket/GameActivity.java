/*
 * Runs a game on three threads that share one render queue. The UI thread queues touch and
 * back-key events. A logic thread, started at the first surface change, calls logicFrame about
 * every 16 ms. The GL renderer uploads pending hardware resources and then replays the queue.
 * Surface-size and reload requests travel from the GL thread as volatile flags that the next logic
 * frame consumes under logicLock. Subclasses choose content with switchCurrentUI and setLoading,
 * and they hook onLogicThreadReady, onLogicFrame and onTrailerEnd.
 */
package com.doodlemobile.basket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.AndroidGL20;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.test.IEditText;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.util.Time;

import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;

/**
 * An activity that runs a game: the UI thread takes touches and keys, a logic thread runs the frames
 * (input, trailer, UI, scene) and commits them to the render queue, and the GL thread uploads resources
 * and replays the queue. While {@link HWResourceManager} loads, the logic thread shows the loading screen.
 */
public class GameActivity extends Activity implements IContext {
	protected IContext context = this;
	/**
	 * Holds the events that arrive from the UI thread. Only processEvents on the logic thread
	 * hands them to the view and scene, and that call is skipped on loading frames.
	 */
	protected InputManager input_manager = new InputManager(this);
	protected UIView mView;
	/**
	 * Updated before the view and scene on each normal frame. It is cleared once it reaches
	 * STATE_END.
	 */
	protected Trailer currentTrailer;

	private GameScene mScene;
	private Loading loading;

	/**
	 * The logic thread fills it between clear() and ready() while holding logicLock, and
	 * onDrawFrame replays it on the GL thread. postMessage writes to it under the same lock.
	 */
	private final RenderQueue renderQueue = new RenderQueue();
	/**
	 * Maps a resource id to its inflated object. Every access synchronizes on the map itself, so
	 * any thread may read or write it.
	 */
	private final HashMap<Integer, Object> cache = new HashMap<Integer, Object>();
	/**
	 * Held for a whole logic frame, for the text-dialog callback and for postMessage. UI-thread
	 * work therefore never interleaves with a half-built frame.
	 */
	private final Object logicLock = new Object();
	private final Time time = new Time();

	/**
	 * Written on the GL thread. Both values stay zero until the first surface exists, which is why
	 * setLoading and switchCurrentUI skip forwarding the size until then.
	 */
	private int surfaceWidth, surfaceHeight;
	/**
	 * The GL thread sets these flags and the logic thread clears them at the start of its next
	 * frame. They are volatile so the logic thread sees the change.
	 */
	private volatile boolean pendingSurface, pendingReload;
	/**
	 * Makes onLogicThreadReady run exactly once, inside the first logic frame.
	 */
	private boolean logicReady;

	GLSurfaceView glView;
	final Renderer renderer = new Renderer();
	/**
	 * Created lazily in the renderer's first onSurfaceChanged, so no logic frame runs before a
	 * surface size is known.
	 */
	LogicThread logicThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy clears this global only if no newer activity has replaced it.
		Basket.currentActivity = this;
	}

	/**
	 * Shows the game's GL view. With {@code preserveContext} the GL context is kept while the activity is paused.
	 */
	protected void createGLSurfaceView(boolean preserveContext) {
		glView = new GLSurfaceView(this);
		// The engine draws through GLES20 calls (AndroidGL20), so the context must be OpenGL ES
		// 2.0.
		glView.setEGLContextClientVersion(2);
		glView.setPreserveEGLContextOnPause(preserveContext);
		glView.setRenderer(renderer);
		glView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The event is only queued here; the next logic frame handles it. Returning true
				// keeps the rest of the gesture coming to this view.
				input_manager.pushTouchEvent(event);
				return true;
			}
		});
		setContentView(glView);
	}

	protected void setLoading(Loading loading) {
		this.loading = loading;
		// The loading screen's resources are marked active as soon as it is installed. Its size is
		// passed only if a surface already exists; otherwise the pending-surface step of
		// logicFrame delivers it.
		loading.activeResources();
		if (surfaceWidth > 0)
			loading.onSurfaceChanged(surfaceWidth, surfaceHeight);
	}

	/**
	 * Makes {@code view} and {@code scene} (either may be null) the ones shown and touched,
	 * and loads what they need.
	 */
	protected void switchCurrentUI(UIView view, GameScene scene) {
		mView = view;
		mScene = scene;
		input_manager.setUIView(view);
		input_manager.setGameScene(scene);
		// Order matters here. The active set is rebuilt from the loading screen, view and scene
		// before unloadInactive runs, so only resources that none of them marks are dropped.
		// Loading of the rest starts after that, and logicFrame shows the loading screen while
		// HWResourceManager reports loading.
		activeResources();
		HWResourceManager.unloadInactive();
		HWResourceManager.startLoading();
		if (surfaceWidth > 0) {
			if (view != null)
				view.onSurfaceChanged(surfaceWidth, surfaceHeight);
			if (scene != null)
				scene.onSurfaceChanged(surfaceWidth, surfaceHeight);
		}
	}

	/**
	 * clearActive runs first, so the set holds only what the current loading screen, view and
	 * scene mark. Any of the three may be null.
	 */
	private void activeResources() {
		HWResourceManager.clearActive();
		if (loading != null)
			loading.activeResources();
		if (mView != null)
			mView.activeResources();
		if (mScene != null)
			mScene.activeResources();
	}

	/** One logic frame: input, the current trailer, the UI and the scene. */
	protected void update(long elapsed) {
		// Events are applied before the trailer, view and scene update, so input queued since the
		// last frame affects this frame.
		input_manager.processEvents();
		if (currentTrailer != null) {
			currentTrailer.update(elapsed);
			if (currentTrailer.getState() == Trailer.STATE_END) {
				Trailer ended = currentTrailer;
				// The field is nulled before onTrailerEnd runs. The callback can therefore start a
				// new trailer without this method wiping it afterwards.
				currentTrailer = null;
				onTrailerEnd(ended);
			}
		}
		if (mView != null)
			mView.update(elapsed);
		if (mScene != null)
			mScene.update(elapsed);
	}

	/**
	 * Runs after update on each frame that is not a loading frame, still holding logicLock and
	 * before the scene and view commit.
	 */
	protected void onLogicFrame() {
	}

	/**
	 * Runs once, on the logic thread and under logicLock, before anything of the first frame is
	 * committed.
	 */
	protected void onLogicThreadReady() {
	}

	/**
	 * Receives the trailer that just ended; currentTrailer is already null when this is called.
	 */
	protected void onTrailerEnd(Trailer trailer) {
	}

	/** On the GL thread: the surface is {@code width x height}; it is the size the logic lays out for. */
	public void onSurfaceChanged(GLCommon gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		pendingSurface = true;
		// The viewport follows the whole surface at once. The layout work that depends on the new
		// size waits for the logic thread.
		gl.glViewport(0, 0, width, height);
	}

	void logicFrame() {
		long elapsed = time.update();
		synchronized (logicLock) {
			// The size is read from the fields at this point. If the surface changes twice between
			// frames, only the latest size is forwarded.
			if (pendingSurface) {
				pendingSurface = false;
				if (loading != null)
					loading.onSurfaceChanged(surfaceWidth, surfaceHeight);
				if (mView != null)
					mView.onSurfaceChanged(surfaceWidth, surfaceHeight);
				if (mScene != null)
					mScene.onSurfaceChanged(surfaceWidth, surfaceHeight);
			}
			// Set after a lost context. It re-marks the current active set and restarts loading,
			// so everything is uploaded again into the new context.
			if (pendingReload) {
				pendingReload = false;
				activeResources();
				HWResourceManager.startLoading();
			}
			if (!logicReady) {
				logicReady = true;
				onLogicThreadReady();
			}
			// The queue is rebuilt from scratch each frame, so every commit describes a complete
			// frame.
			renderQueue.clear();
			// The loading screen is used only when one is set. Without it, the normal frame runs
			// even while resources are still loading.
			if (HWResourceManager.isLoading() && loading != null) {
				// processEvents is not called on this path, so queued input never reaches the view
				// or scene during loading.
				input_manager.ignoreEvents();
				loading.update(elapsed);
				loading.commit(renderQueue);
			} else {
				update(elapsed);
				onLogicFrame();
				// The scene commits before the view, so the view's commands follow the scene's in
				// the queue.
				if (mScene != null)
					mScene.commit(renderQueue);
				if (mView != null)
					mView.commit(renderQueue);
			}
			renderQueue.ready();
		}
	}

	class LogicThread extends Thread {
		/**
		 * 1000 / 16 = 62.5, so the thread aims at roughly 60 frames per second.
		 */
		static final long FRAME_MILLIS = 16;
		volatile boolean running = true;
		volatile boolean paused = false;

		@Override
		public void run() {
			while (running) {
				long start = System.currentTimeMillis();
				// While paused, the loop keeps sleeping instead of exiting, so onResume only has
				// to clear the flag.
				if (!paused)
					logicFrame();
				// Sleeps for what is left of the 16 ms budget. A frame that took 20 ms gives rest
				// = -4, and Math.max makes that a 1 ms sleep, so the loop always yields.
				long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
				try {
					Thread.sleep(Math.max(1, rest));
				} catch (InterruptedException e) {
				}
			}
		}
	}

	class Renderer implements GLSurfaceView.Renderer {
		final GLCommon gl = new AndroidGL20();
		final MatrixStack matrixStack = new MatrixStack();
		/**
		 * A second onSurfaceCreated means a new EGL context, in which earlier uploads no longer
		 * exist.
		 */
		private boolean created;

		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config) {
			// Texture.getTextureId checks GLHelper.gl before it uploads on demand.
			GLHelper.setGL(gl);
			// Built-in resources are loaded again on every new context, because the previous
			// context's objects are gone.
			gl.bglLoadBuildingInResources();
			if (created) {
				// a new context: everything uploaded before is gone
				HWResourceManager.onDeviceLost();
				pendingReload = true;
			}
			created = true;
			// The loading screen is uploaded here, right away, so it can be drawn while the other
			// resources are still loading.
			if (loading != null)
				loading.load(gl);
		}

		@Override
		public void onSurfaceChanged(GL10 unused, int width, int height) {
			GameActivity.this.onSurfaceChanged(gl, width, height);
			// Started only once; later surface changes just update the size.
			if (logicThread == null) {
				logicThread = new LogicThread();
				logicThread.start();
			}
		}

		@Override
		public void onDrawFrame(GL10 unused) {
			// Pending uploads happen before the queue is replayed, so commands in the queue can
			// use resources that finished loading this frame.
			HWResourceManager.onDrawFrame(gl);
			gl.glClearColor(0, 0, 0, 1);
			gl.glClear(GLCommon.GL_COLOR_BUFFER_BIT);
			renderQueue.render(gl, matrixStack);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key is taken from the normal dispatch and given to the game; every other
		// key gets the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			input_manager.pushKeyEvent(event);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// glView is null if createGLSurfaceView was never called.
		if (glView != null)
			glView.onPause();
		// The logic thread keeps running but builds no frames while paused. onResume undoes these
		// steps in reverse order.
		if (logicThread != null)
			logicThread.paused = true;
		renderQueue.pause();
		input_manager.onPause();
		time.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		time.resume();
		input_manager.onResume();
		renderQueue.resume();
		if (logicThread != null)
			logicThread.paused = false;
		if (glView != null)
			glView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loop and waits for it to finish, so no logic frame runs while resources are
		// torn down.
		if (logicThread != null) {
			logicThread.running = false;
			try {
				logicThread.join();
			} catch (InterruptedException e) {
			}
		}
		HWResourceManager.stopLoading();
		GLHelper.onDestroy();
		clearCache();
		if (Basket.currentActivity == this)
			Basket.currentActivity = null;
	}

	// IContext

	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	public String getResourceName(int id) {
		return getResources().getResourceName(id);
	}

	public XmlPullParser getXmlResource(int id) {
		return getResources().getXml(id);
	}

	public Object getCachedResource(int id) {
		synchronized (cache) {
			return cache.get(id);
		}
	}

	public void cacheResource(int id, Object o) {
		synchronized (cache) {
			cache.put(id, o);
		}
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/** Asks for a text on the UI thread; the listener gets it between two logic frames. */
	public void showEditText(final IEditText.TextListener listener) {
		// The dialog has to be built on the UI thread. A cancelled dialog calls nothing on the
		// listener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final android.widget.EditText edit = new android.widget.EditText(GameActivity.this);
				new AlertDialog.Builder(GameActivity.this).setView(edit)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								synchronized (logicLock) {
									listener.commitText(edit.getText().toString());
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/** Render messages may come from the logic thread and from the UI thread: one at a time. */
	public void postMessage(RenderQueue.RenderMessageHandler handler, int what, int arg1, Object obj) {
		synchronized (logicLock) {
			renderQueue.postMessage(handler, what, arg1, obj);
		}
	}

	public InputStream openRawResource(int id) {
		return getResources().openRawResource(id);
	}
}
