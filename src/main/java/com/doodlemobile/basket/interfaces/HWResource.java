/*
 * Defines a resource with GL-side state, software-side state and an active flag, and Impl keeps
 * the two flags. Impl.load sets loaded and registers the resource with HWResourceManager, and
 * active sets the flag and reports the resource to it, so overrides should call super.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * 硬件资源.
 * 装载进渲染线程的资源
 *
 */
public interface HWResource {
	boolean isLoaded();
	void setUnloaded();
	void load(GLCommon gl);
	void unload(GLCommon gl);
	
	void loadSoftwareResource();
	void unloadSoftwareResource();
	boolean isSoftwareLoaded();

	boolean isActived();
	void active();
	void onDeactive();
	
	public static class Impl implements HWResource {
		protected boolean mLoaded = false;
		protected boolean mActived = false;

		public boolean isLoaded() {
			return mLoaded;
		}
		
		public void setUnloaded() {
			mLoaded = false;
		}

		public boolean isActived() {
			return mActived;
		}

		public void active() {
			mActived = true;
			HWResourceManager.activeResource(this);
		}

		public void onDeactive() {
			mActived = false;
		}

		public void load(GLCommon gl) {
			mLoaded = true;
			HWResourceManager.registerLoadedResource(this);
		}

		public void unload(GLCommon gl) {
			mLoaded = false;
		}

		/**
		 * Impl holds no software-side data, so it always reports that data as loaded and its two
		 * hooks do nothing.
		 */
		@Override
		public boolean isSoftwareLoaded() {
			return true;
		}

		@Override
		public void loadSoftwareResource() {
		}

		@Override
		public void unloadSoftwareResource() {
		}
	}
}
