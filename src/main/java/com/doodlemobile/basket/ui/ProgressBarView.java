/*
 * Draws a progress bar from up to three textures inside one render scope. The first and second are
 * drawn whole, centred on the current matrix origin. The third covers the second's area, with its
 * width scaled by now/target. Textures come from resource attributes, and now and target are plain
 * ints that render reads on each frame.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

public class ProgressBarView extends  UIView implements Snapshot{
	protected IContext mContext;
	protected Texture background_one,background_two,background_three;
    /**
     * With these defaults a bar that is never set draws its third layer at half the second's
     * width.
     */
    public int now=50;
	public int target=100;
	
	public ProgressBarView(IContext context) {
		super(context);
		mContext = context;
	}
	
	public ProgressBarView(IContext context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		initFromAttributeSet(context, attr);
	}
	
	private void initFromAttributeSet(IContext mContext, AttributeSet attr ) {
		// -1 marks a missing attribute, and the texture then stays null, which render checks for
		// each layer.
		int bgResId = attr.getAttributeResourceValue(null, "background_one", -1);
	      if(bgResId!=-1){
	         background_one = Texture.loadResource(mContext, bgResId);
	      }
	      
	      int bgResId2 = attr.getAttributeResourceValue(null, "background_two", -1);
	      if(bgResId2!=-1){
	         background_two = Texture.loadResource(mContext, bgResId2);
	      }
	      
	      int bgResId3= attr.getAttributeResourceValue(null, "background_three", -1);
	      if(bgResId3!=-1){
	        background_three = Texture.loadResource(mContext, bgResId3);
	      }
	}
	
	public void setTarget(int target){
		this.target = target;
	}
	
	public void setNow(int progress){
		now = progress;
	}
	
	/**
	 * Sets both values together, so a frame never reads a new progress against an old maximum.
	 */
	public void setXP(int progress,int max){
		now=progress;
		target=max;
	}
	
	@Override
	public void commit(RenderQueue queue) {
		// Nothing is queued when hidden, not even what super.commit would add; otherwise the base
		// content and then the bar itself are queued between the enter and leave scope commands.
		if(mVisible){
			RenderCommands.commitEnterScope(queue, this);
			super.commit(queue);
			queue.add(this);	
			RenderCommands.commitLeaveScope(queue, this);
		}
	}
	
	@Override
	public void release() {

	}
	
	@Override
	public void render(GLCommon gl, MatrixStack matrixStack) {
		// Starting at minus half the size centres the image: a 200 by 20 texture is drawn from
		// (-100, -10) at 200 by 20.
		if(background_one != null) {
			Util.nativeRenderRect1(matrixStack.getNativeObj(),background_one.getTextureId(),1.0f,
					1.0f,1.0f,1.0f,-0.5f*background_one.getImageWidth(),-0.5f*background_one.getImageHeight(),
					 background_one.getImageWidth(),
					 background_one.getImageHeight(),
					 background_one.getTexcoordXAdjustor(),
					 background_one.getTexcoordYAdjustor(),
					 background_one.getImageWidthProportion(),
					 background_one.getImageHeightProportion());
		}
		// Without a second layer the third is skipped too, even if it was loaded, since its
		// position and size come from the second.
		if(background_two == null)
			return;
		Util.nativeRenderRect1(matrixStack.getNativeObj(),background_two.getTextureId(),
			1.0f, 1.0f, 1.0f, 1.0f, -0.5f*background_two.getImageWidth(), -0.5f*background_two.getImageHeight(),
			background_two.getImageWidth(),
			background_two.getImageHeight(),
			background_two.getTexcoordXAdjustor(),
			background_two.getTexcoordYAdjustor(),
			background_two.getImageWidthProportion(),
			background_two.getImageHeightProportion());
		// For example, a second layer 200 wide with now 30 and target 120 gives a third layer 50
		// wide starting at -100, filling the left quarter.
		if(background_three == null)
			return;
		// the third layer is positioned by the second layer's size
		Util.nativeRenderRect1(matrixStack.getNativeObj(),background_three.getTextureId(),1.0f,
				1.0f, 1.0f, 1.0f, -0.5f*background_two.getImageWidth(), -0.5f*background_two.getImageHeight(),
				background_two.getImageWidth()*now/(float)target,
				background_two.getImageHeight(),
				background_three.getTexcoordXAdjustor(),
				background_three.getTexcoordYAdjustor(),
				background_three.getImageWidthProportion(),
				background_three.getImageHeightProportion());
	}

}
