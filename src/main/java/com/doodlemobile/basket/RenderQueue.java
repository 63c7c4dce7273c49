/*
 * Triple-buffers snapshot lists between a producer that adds snapshots and posts messages and a
 * render thread that draws them. The producer fills commitlist, then ready() swaps it with
 * readylist and appends its pending messages to the ready chain. render() or skip() waits for
 * that, swaps readylist with rendering, and runs the messages; render() then also draws every
 * snapshot. Messages that have run move to a rendered chain, which clear() returns to the recycle
 * list that postMessage reuses.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * Render queue for adding and invoking snapshots in render
 *
 */
public final class RenderQueue {
	
	static int count = 0;
	/**
	 * Static and shared by all instances; these accumulate millisecond totals per render phase and
	 * are zeroed once count passes 1000.
	 */
	static long waitTime,swapTime,messageTime,recycleTime,drawTime;
	
	private static final int MAX_QUEUE_COUNT = 8192;
	private Snapshot[] commitlist;  //current snapshot list
	private int commitlistCount; //number of snapshots in commitlist
	private Snapshot[] readylist; //prepared snapshot list
	private Snapshot[] rendering; //snapshot list currently being rendered
	private int readyCount; 
	private int renderingCount;
	private boolean bReady =false; //true when readylist is ready to render
	private boolean bPaused = false;

	
	/**
	 * Message queue for running delegates in render
	 */
	//delegate queue
	private Message readyhead; 
	private Message readytail;
	private Message commithead;
	private Message committail;
	private Message renderedhead;
	private Message renderedtail;
	private Message recycle;
	
	/**
	 * Reuses a Message from the recycle list when there is one, otherwise allocates a new one, and
	 * appends it to the commit chain. The commit chain and the recycle list are not guarded by the
	 * lock here.
	 */
	public void postMessage(RenderMessageHandler target, int what, int arg1, Object obj) {
		
		Message m = recycle;

		if(m != null)
		{
			recycle = recycle.next;
			m.next = null;
		}
		else
			m = new Message();
		
		m.target = target;
		m.what = what;
		m.arg1 = arg1;
		m.obj = obj;
		
		if(committail != null)
		{
			committail.next = m;
		}
		
		else
		{
			commithead = m;
		}
		
		committail = m;
		
	}
	
	public interface RenderMessageHandler
	{
		public void handleRenderMessage(int what, int arg1, Object obj);
	}
	
	final class Message{
		RenderMessageHandler target;
		int what;
		int arg1;
		Object obj;
		
		Message next;
		
		public void invoke()
		{
			target.handleRenderMessage(what, arg1, obj);
		}
	}
	
	public RenderQueue()
	{
		commitlist = new Snapshot[MAX_QUEUE_COUNT];
		readylist = new Snapshot[MAX_QUEUE_COUNT];
		rendering = new Snapshot[MAX_QUEUE_COUNT];
		commitlistCount = 0;
		readyCount = 0;
		renderingCount = 0;
		
		bReady = false;
		bPaused = false;
		
	}
	
	/**
	 * Add snapshot to render queue
	 */
	public void add(Snapshot snapshot)
	{
		// There is no bounds check, so more than MAX_QUEUE_COUNT (8192) adds between clears throws
		// ArrayIndexOutOfBoundsException.
		commitlist[commitlistCount] = snapshot;
		commitlistCount++;
	}
	
	/**
	 * empty render queue
	 */
	public void clear()
	{
		// After ready() swaps, the commit slot holds the array and count that sat in the ready
		// slot, so this releases snapshots committed in an earlier frame that has rotated back.
		// For scope commands, release returns them to their pool.
		for(int i = 0; i < commitlistCount; ++i)
		{
			commitlist[i].release();
			commitlist[i] = null;
		}
		commitlistCount = 0;
		
		synchronized( this )
		{
			if(renderedtail != null)
			{
				renderedtail.next = recycle;
				recycle = renderedhead;
				
				renderedhead = null;
				renderedtail = null;
			}
				
		}
	}
	
	/**
	 * set current queue ready to render
	 */
	public void ready()
	{
		synchronized( this )
		{
			Snapshot[] temp = readylist;
			readylist = commitlist;
			commitlist = temp;
			
			int t = readyCount;
			readyCount = commitlistCount;
			commitlistCount = t;
			
			
			// If the render thread has not yet taken the previous ready chain, the new messages
			// are appended to it rather than replacing it, so none are dropped. The snapshot
			// arrays, however, are simply swapped.
			if(readytail == null)
			{
				readyhead = commithead;
				readytail = committail;
					
			}
			else{
				readytail.next = commithead;
				if(committail != null)
					readytail = committail;
			}
			
			
			bReady = true;
			notifyAll();
		}
		// The commit chain now hangs off the ready chain, so the commit pointers are reset for the
		// next frame's posts.
		commithead = null;
		committail = null;
	}
	
	/**
	 * Render snapshots in ready queue
	 */
	public void render(GLCommon gl, MatrixStack m)
	{
		long t0 = System.currentTimeMillis();
		long t0_;
		Message head,tail;
		synchronized(this){
			// Blocks until ready() publishes a frame. If paused, it returns without drawing and
			// leaves any ready frame for a later call. An InterruptedException is ignored and the
			// wait resumes.
			while(!bReady){
				if(bPaused)
					return;
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			t0_ = System.currentTimeMillis();
			waitTime += t0_ - t0;
			bReady = false;
			Snapshot[] temp = readylist;
			readylist = rendering;
			rendering = temp;
			
			int t = readyCount;
			readyCount = renderingCount;
			renderingCount = t;
			
			head = readyhead;
			tail = readytail;
			
			readyhead = null;
			readytail = null;
		}
		t0 = System.currentTimeMillis();
		swapTime += t0 - t0_;
		// Messages run outside the lock, on the rendering thread and before this frame's snapshots
		// are drawn, so ready() is not blocked while they execute.
		if(head != null)
		{
			Message msg = head;
			while(msg != null)
			{
				msg.invoke();
				msg = msg.next;
			}
			
		}
		t0_ = System.currentTimeMillis();
		messageTime += t0_ - t0;
		
		synchronized( this )
		{
			// Messages that have run are parked on the rendered chain instead of going straight to
			// recycle. recycle is read and written only in postMessage and clear().
			if(renderedtail == null)
			{
				renderedhead = head; 
				renderedtail = tail;
				
			}
			else
			{
				renderedtail.next = head;
				if(tail != null)
					renderedtail = tail;
			}
		}
		t0 = System.currentTimeMillis();
		recycleTime += t0 - t0_;
		for(int i = 0; i < renderingCount; ++i)
		{
			rendering[i].render(gl, m);
		}
		drawTime += (System.currentTimeMillis() - t0);
		count++;
		if(count > 1000)
		{
			drawTime = recycleTime = messageTime = swapTime = waitTime = 0;
			count = 0;
		}
	}
	
	/**
	 * Pause rendering. A render call waiting for a ready queue returns without rendering.
	 */
	public void pause()
	{
		// notify wakes a single waiting render or skip call, which then returns because bPaused is
		// set.
		bPaused = true;
		synchronized( this )
		{
			notify();
		}
		
	}
	
	public void resume()
	{
		// Wakes one waiter, which keeps waiting unless a frame is already ready.
		bPaused = false;
		synchronized( this )
		{
			notify();
		}

	}
	
	/**
	 * Consumes a ready frame exactly as render() does and runs its messages, but draws nothing and
	 * records no timings.
	 */
	public void skip()
	{
		Message head,tail;
		
		synchronized(this){
			while(!bReady){
				if(bPaused)
					return;
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			bReady = false;
			Snapshot[] temp = readylist;
			readylist = rendering;
			rendering = temp;
			
			int t = readyCount;
			readyCount = renderingCount;
			renderingCount = t;
			
			head = readyhead;
			tail = readytail;
			
			readyhead = null;
			readytail = null;
		}
		if(head != null)
		{
			Message msg = head;
			while(msg != null)
			{
				msg.invoke();
				msg = msg.next;
			}
		}

		synchronized( this )
		{
			if(renderedtail == null)
			{
				renderedhead = head; 
				renderedtail = tail;
				
			}
			else
			{
				renderedtail.next = head;
				if(tail != null)
					renderedtail = tail;
			}
		}
	}
}
