/*
 * Records enter and leave calls of a RenderScope as Snapshot commands in a RenderQueue, so each
 * scope's enterScope and leaveScope run at render time in queue order. Commands come from a static
 * singly linked free list and go back to it through release. That pool is unsynchronized static
 * state shared by every queue.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class RenderCommands {

	
	static RenderScopeCommand rsc_pool = null;
	private static RenderScopeCommand allocRenderScopeCommand()
	{
		if(rsc_pool == null)
		{
			return new RenderScopeCommand();
		}
		else
		{
			RenderScopeCommand r = rsc_pool;
			rsc_pool = rsc_pool.next;
			r.next = null;
			return r;
		}
	}
	
	private static void release(RenderScopeCommand rsc)
	{
		// Drops the scope reference so a pooled command does not keep the scope reachable while it
		// sits idle.
		rsc.rs = null;
		
		rsc.next = rsc_pool;
		rsc_pool = rsc;
	}
	
	
	public static interface RenderScope {
		void enterScope(GLCommon gl, MatrixStack m);
		void leaveScope(GLCommon gl, MatrixStack m);
	}
	
	private static final int SCOPE_CMD_ENTER = 1;
	private static final int SCOPE_CMD_LEAVE = 2;
	private static class RenderScopeCommand implements Snapshot
	{
		
		RenderScopeCommand next;
		int cmd;
		RenderScope rs;
		
		public void render(GLCommon gl, MatrixStack m) {
			
			// A command whose cmd is neither enter nor leave renders as a no-op.
			switch(cmd)
			{
			case SCOPE_CMD_ENTER:
				rs.enterScope(gl, m);
				break;
			case SCOPE_CMD_LEAVE:
				rs.leaveScope(gl, m);
				break;
			}
		}
		
		public void release()
		{
			RenderCommands.release(this);
		}
	}
	
	public static void commitEnterScope(RenderQueue queue, RenderScope rs)
	{
		RenderScopeCommand rsc = allocRenderScopeCommand();
		rsc.rs = rs;
		rsc.cmd = SCOPE_CMD_ENTER;
		queue.add(rsc);
	}
	
	public static void commitLeaveScope(RenderQueue queue, RenderScope rs)
	{
		RenderScopeCommand rsc = allocRenderScopeCommand();
		rsc.rs = rs;
		rsc.cmd = SCOPE_CMD_LEAVE;
		queue.add(rsc);
	}


	
}
