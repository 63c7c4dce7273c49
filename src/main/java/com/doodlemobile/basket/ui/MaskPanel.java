/*
 * Draws a solid coloured rectangle, over the panel's laid-out bounds or a fixed full span, and
 * tests points against it. Each value is kept twice: the l_ fields are the UI-side copy that the
 * setters change at once, while left/top/right/bottom and red/green/blue/alpha are the render-side
 * copy. onLayout and the setters post messages through the context, and only handleRenderMessage
 * writes the render-side copy. render reads only that copy, so a change shows once its message has
 * been handled.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor;
import com.doodlemobile.basket.util.Util;

public class MaskPanel extends  Panel implements Snapshot,TweenColor.Target{
	   /**
	    * Both copies of the colour are filled directly here, so the first frame draws the right
	    * colour before any message arrives; defaults are black at alpha 0.5 and fillScreen false.
	    */
	   public MaskPanel(IContext context, AttributeSet attr){
		   super(context, attr);
		   l_red = red = attr.getAttributeFloatValue(null, "red", 0);
		   l_green = green = attr.getAttributeFloatValue(null, "green", 0);
		   l_blue = blue = attr.getAttributeFloatValue(null, "blue", 0);
		   l_alpha = alpha = attr.getAttributeFloatValue(null, "alpha", 0.5f);
		   fillScreen = attr.getAttributeBooleanValue(null, "fill_screen", false);
	   }
	   /**
	    * fillScreen stays false on this path, so the rectangle follows the layout bounds.
	    */
	   public MaskPanel(IContext context, float r, float g, float b, float a, boolean touchmask)
	   {
		   super(context);
		   l_red = red = r;
		   l_green = green = g;
		   l_blue = blue = b;
		   l_alpha = alpha = a;
		   bTouchMask = touchmask;
	   }

      
	   @Override
	   public void commit(RenderQueue queue) {
	      // The panel queues itself before super.commit runs, so it sits ahead of anything the
	      // base commit queues; when hidden it skips itself but still lets the base commit run.
	      if(mVisible)
	    	  queue.add(this);
	      super.commit(queue);
	   }
	   
	   @Override
	   protected void onLayout(boolean changed, float l, float t, float r, float b) {
	      super.onLayout(changed, l, t, r, b);
	      // Floats travel in the int argument as raw bits, for example 1.0f as 0x3F800000, and
	      // handleRenderMessage turns them back with intBitsToFloat; unchanged layouts post
	      // nothing.
	      if (changed) {
	         
	    	  mContext.postMessage(this, RENDER_SET_LEFT,   Float.floatToIntBits(l), null);
	    	  mContext.postMessage(this, RENDER_SET_TOP,    Float.floatToIntBits(t), null);
	    	  mContext.postMessage(this, RENDER_SET_RIGHT,  Float.floatToIntBits(r), null);
	    	  mContext.postMessage(this, RENDER_SET_BOTTOM, Float.floatToIntBits(b), null);
	         
	      			}
		}
	   
	   public boolean isInside(float x, float y)
	   {
		   if(!mVisible)
			   return false;
		   // With fillScreen set, any point counts as inside while visible; otherwise all four
		   // edges are inclusive, so with mLeft 0 and mRight 100 the x value 100 is inside.
		   if(fillScreen)
			   return true;
		   
		   if(x>=mLeft && x<=mRight && y>=mTop && y<= mBottom)
			   return true;
		   else
			   return false;
	   }
	   
	   /**
	    * UI-side colour, returned by the getters and updated before the matching render message is
	    * handled.
	    */
	   protected float l_red = 0, l_blue = 0, l_green = 0, l_alpha = 0.5f;
	 /**
	  * Alpha is left as it is; it has its own setter and message.
	  */
	 public void setColorMask(float r, float g, float b)
	   {
		   l_red=r;
		   l_green=g;
		   l_blue=b;
		   mContext.postMessage(this, RENDER_SET_RED, Float.floatToIntBits(r), null);
		   mContext.postMessage(this, RENDER_SET_GREEN, Float.floatToIntBits(g), null);
		   mContext.postMessage(this, RENDER_SET_BLUE, Float.floatToIntBits(b), null);
	   }
	   
	   public void setAlpha(float a)
	   {
		   l_alpha=a;
		   mContext.postMessage(this, RENDER_SET_ALPHA, Float.floatToIntBits(l_alpha), null);
	   }
	   
	   public void release()
	   {
		   
	   }
	   
	   public float getRed(){ return l_red; }
	   public float getGreen(){ return l_green; }
	   public float getBlue(){ return l_blue; }
	   public float getAlpha(){ return 0.0f; }
	   
	   protected boolean fillScreen = false;
	   @Override
	   public void render(GLCommon gl, MatrixStack matrixStack) {
		   // The full span passes 0 instead of the matrix stack's native object and uses corners
		   // from -1 to 1 on both axes; otherwise it uses the bounds posted from onLayout.
		   if(fillScreen)
			   Util.nativeRenderRect(0, -1, -1, 1, 1, red, green, blue, alpha);
		   else
		  	   Util.nativeRenderRect(matrixStack.getNativeObj(), left, top, right, bottom, red, green, blue, alpha);
	   
	   }
	   
	   protected float red=0, blue=0, green=0, alpha=0.5f;
	   /**
	    * Render-side bounds, written only by handleRenderMessage.
	    */
	   float left, right, top, bottom;
	   /**
	    * A code equal to one of these is handled by this switch and never reaches the base class's
	    * handler.
	    */
	   private final static int RENDER_SET_LEFT =  0x10;
	   private final static int RENDER_SET_TOP  =  0x11;
	   private final static int RENDER_SET_RIGHT = 0x12;
	   private final static int RENDER_SET_BOTTOM =0x13;
	   private final static int RENDER_SET_RED =   0x14;
	   private final static int RENDER_SET_GREEN = 0x15;
	   private final static int RENDER_SET_BLUE =  0x16;
	   private final static int RENDER_SET_ALPHA = 0x17;
	   
	   @Override
	   public void handleRenderMessage(int what, int iargs, Object oargs) {
		   switch(what){
		   case RENDER_SET_LEFT:
			   left = Float.intBitsToFloat(iargs);
			   break;
		   case RENDER_SET_TOP:
				   top = Float.intBitsToFloat(iargs);
				   break;
		   case RENDER_SET_RIGHT:
				   right = Float.intBitsToFloat(iargs);
				   break;
		   case RENDER_SET_BOTTOM:
				   bottom = Float.intBitsToFloat(iargs);
				   break;
		   case RENDER_SET_RED:
			   red = Float.intBitsToFloat(iargs);
			   break;
		   case RENDER_SET_GREEN:
			   green = Float.intBitsToFloat(iargs);
			   break;
		   case RENDER_SET_BLUE:
			   blue = Float.intBitsToFloat(iargs);
			   break;
		   case RENDER_SET_ALPHA:
			   alpha = Float.intBitsToFloat(iargs);
			   break;
		      // Codes outside 0x10 to 0x17 go to the base class unchanged.
		      default:
			         super.handleRenderMessage(what, iargs, oargs);
			         break;
		   }
	   }
}
