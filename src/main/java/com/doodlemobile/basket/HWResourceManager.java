/*
 * Tracks resources that have a GL load step in two static lists: those registered as loaded and
 * those activated and waiting to load. A background LoadingThread drains the active list, runs
 * each resource's software load and queues it. onDrawFrame, given the GL interface, polls that
 * queue and runs the GL load, and the thread waits for the queue to empty before moving on.
 * Unloading inactive resources is only flagged, then done on the next onDrawFrame. startLoading
 * starts the thread, stopLoading signals it and waits for it to clear itself, and onDeviceLost
 * marks registered resources unloaded.
 */
package com.doodlemobile.basket;

import android.util.Log;

import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HWResourceManager {
	
	/**
	 * Registered resources; unloadInactive drops the ones not actived, and onDeviceLost empties
	 * the list.
	 */
	protected static ArrayList<HWResource> resources = new ArrayList<HWResource>();
	/**
	 * Resources waiting to load, guarded by lock and drained by the loading thread or clearActive.
	 */
	protected static ArrayList<HWResource> activeResources = new ArrayList<HWResource>();
	
	
	
	public static void registerLoadedResource(HWResource resource){
		resources.add(resource);
	}
	
	public static void activeResource(HWResource resource){
		synchronized(lock){
			activeResources.add(resource); 
		}
	}
	
	/**
	 * finish the loading thread if it is running, mark all loaded resources
	 * as unloaded and clear the loaded resource list
	 */
	public static void onDeviceLost(){
		synchronized(lock){
			if (loadingThread != null){
				loadingThread.notifyStop();
			}
			
			for (int i = resources.size() - 1; i >= 0; --i)
				resources.get(i).setUnloaded();
			
			resources.clear();
		}
	}
	
	/**
	 * Copies and empties the list under the lock, then calls onDeactive outside it, so no callback
	 * runs while the lock is held.
	 */
	public static void clearActive(){
		HWResource[] temp;
		synchronized(lock){
			temp = new HWResource[activeResources.size()];
			temp = activeResources.toArray(temp);
			activeResources.clear();
		}
		
		for(HWResource hwres : temp){
			hwres.onDeactive();
		}	
	}
	
	public static boolean bNeedUnload = false;
	
	/**
	 * Only sets a flag; the unload itself runs in onDrawFrame, where the GL interface is at hand.
	 */
	public static void unloadInactive(){
		bNeedUnload = true;
		
	}
	
	/**
	 * Compacts in place: kept resources shift down to slot off, and unloaded slots are nulled. The
	 * tail from off onward is then removed. Example: with A active, B inactive and C active, B is
	 * unloaded, C moves to slot 1 and slot 2 is removed, leaving A, C.
	 */
	public static void unloadInactive(GLCommon gl){
		int off = 0;
		
		int index = 0;
		while(index < resources.size()){
			HWResource res = resources.get(index);
			if (!res.isActived()){
				res.unload(gl);
				resources.set(index, null);
			}
			else{
				if (off != index)
					resources.set(off, res);
				++off;
			}
			++index;
		}
		
		if (off < index){
			for (int i = index - 1; i >= off; --i)
				resources.remove(i);
		}
		
		System.gc();
	}
	
	private static Object lock = new Object();
	
	
	/**
	 * Progress figures written by the loading thread: the current batch size and how many of it
	 * are not yet done.
	 */
	static int totalsize, restcount;
	private static LoadingThread loadingThread;
	/**
	 * Minimum milliseconds the loading thread stays alive, even with nothing to load.
	 */
	public static long loadingTime = 0;
	/**
	 * Resources whose software part is ready, passed from the loading thread to onDrawFrame; both
	 * threads touch it, hence the concurrent queue.
	 */
	private static ConcurrentLinkedQueue<HWResource> softwareloaded = 
			new ConcurrentLinkedQueue<HWResource>();
	
	public static void setMinumLoadingTime(long milliseconds){
		loadingTime = milliseconds;
	}
	
	public static void startLoading(){
		synchronized(lock){
			Log.w("tag", "------------------start loading "+activeResources.size()+"  "+(loadingThread==null));
			// A thread starts only when there is work or a minimum loading time, and never while
			// one is already running.
			if ((activeResources.size() != 0 || loadingTime != 0) && loadingThread == null){
				loadingThread = new LoadingThread();
				loadingThread.start();
			}
		}
	}
	
	public static void stopLoading(){
		synchronized(lock){
			if(loadingThread != null){
				loadingThread.notifyStop();
			}
		}
		// wait without the lock: the loading thread takes it on its way out
		while (loadingThread != null){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
		// Drops anything still queued, so a later onDrawFrame does not load leftovers from the
		// stopped run.
		softwareloaded.clear();
	}
	
	public static boolean isLoading(){
		return loadingThread != null;
	}
	
	static class LoadingThread extends Thread{
		/**
		 * Set by notifyStop; checked while scanning a batch and while waiting for the queue to
		 * drain.
		 */
		boolean bExit = false;
		public void notifyStop(){
			bExit = true;
		}
		
		@Override
		public void run(){
			int index = 0;
			
			long startLoadingTime = System.currentTimeMillis();
			
			HWResource[] temp;
			
			// loading all tasks
			while(true){
				synchronized(lock){
					temp = new HWResource[activeResources.size()];
					temp = activeResources.toArray(temp);
					activeResources.clear();
				}
				totalsize = temp.length;
				
				// if all loaded, check the loading time
				if (temp.length == 0){
					// if not arrived minum loading time, wait
					while(System.currentTimeMillis() - startLoadingTime <= loadingTime)
						try{
							Thread.sleep(16);
						}catch(InterruptedException e){}
					
					// check tasks again, then exit the loading
					
					while(true){
						synchronized(lock){
							temp = new HWResource[activeResources.size()];
							temp = activeResources.toArray(temp);
							activeResources.clear();
						}
						totalsize = temp.length;
						
						// if all loaded, exit
						if (temp.length == 0)
							break;
							
						do{
							restcount = totalsize;
							HWResource resource = null;
							synchronized(lock){
								// find the first resource that still needs its software part
								for(index = 0; index < temp.length; ++index){
									resource = temp[index];
									
									// Resources already loaded are skipped, and those whose
									// software part is done are queued straight for onDrawFrame.
									if (!resource.isLoaded()){
										if (resource.isSoftwareLoaded())
											softwareloaded.add(resource);
										else
											break;
									}
									restcount --;
									
									if (bExit){
										break;
									}
								}
							}
							
							// The scan stopped early, so the resource at index gets its software
							// load and is queued.
							if (index < temp.length){
								resource.loadSoftwareResource();
								softwareloaded.add(resource);
								restcount --;
								
								// wait until the queued resources are loaded in onDrawFrame
								while(softwareloaded.size() > 0){
									try{
										Thread.sleep(16);
									}catch(InterruptedException e){}
									
									if (bExit){
										softwareloaded.clear();
										
										System.gc();
										
										// Clearing loadingThread is what ends the wait loop in
										// stopLoading and lets startLoading start a new thread.
										HWResourceManager.loadingThread = null;
										
										return;
									}
								}
								
							}
						}while(index < temp.length);
					}
					
					HWResourceManager.loadingThread = null;
					Log.d("Basket", "#--Loading complete.--#");
					return;
				}
				
				// Rescans the batch from the start each time and ends only when a scan reaches the
				// end without stopping.
				do{
					restcount = totalsize;
					HWResource resource = null;
					synchronized(lock){
						// find the first resource that still needs its software part
						for(index = 0; index < temp.length; ++index){
							resource = temp[index];
							
							if (!resource.isLoaded()){
								if (resource.isSoftwareLoaded())
									softwareloaded.add(resource);
								else
									break;
							}
							restcount --;
							
							if (bExit){
								break;
							}
						}
					}
					
					if (index < temp.length){
						resource.loadSoftwareResource();
						softwareloaded.add(resource);
						restcount --;
						
						// wait until the queued resources are loaded in onDrawFrame
						while(softwareloaded.size() > 0){
							try{
								Thread.sleep(16);
							}catch(InterruptedException e){}
							
							if (bExit){
								softwareloaded.clear();
								
								System.gc();
								
								HWResourceManager.loadingThread = null;
								
								return;
							}
						}
						
					}
				}while(index < temp.length);
				
			}
			
			
		}
	}
	
	/**
	 * unloads inactive resources if requested and loads the resources
	 * whose software part is ready
	 */
	public static void onDrawFrame(GLCommon gl){
		// The unload requested by unloadInactive happens here, before this frame's loads.
		if (bNeedUnload){
			bNeedUnload = false;
			unloadInactive(gl);
		}
		
		HWResource res;
		// Emptying the queue lets the loading thread leave its wait and go on to the next
		// resource.
		while( (res = softwareloaded.poll()) != null){
			res.load(gl);
		}
	}
}
