/*
 * Animates a target view's scale factors (sx, sy in its LayoutParams) from start to end values
 * read from XML attributes. prepare looks up the target by the "viewid" resource and must run
 * first, because onBegin, update and onEnd all use target. onBegin fills any start value not given
 * with the view's current scale, update interpolates linearly by viewTime, and onEnd sets the end
 * values exactly. Only axes that have an end value given are ever changed.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

public class TweenScale extends Tween
{
    int movementType;
    float startx, starty;
    float endx, endy;
    
    private static final int STARTX_SPECIED = 1;
    private static final int STARTY_SPECIED = 1 << 1;
    
    private static final int ENDX_SPECIED = 1 << 2;
    private static final int ENDY_SPECIED = 1 << 3;
    
    /**
     * Bit set of the *_SPECIED flags, recording which start and end values came from attributes;
     * onBegin, update and onEnd all test it.
     */
    int specflag;
    
    int viewId;
    
    UIView target;
    
    public TweenScale(IContext ctx, AttributeSet attrs) 
    {
        super(ctx, attrs);
        specflag = 0;
        initWithAttributes(attrs);
    }
    
    private void initWithAttributes(AttributeSet attrs)
    {
        viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
        movementType = attrs.getAttributeIntValue(null, "type", 0);
        int num = attrs.getAttributeCount();
        // Attributes are read in order, so a later one overrides an earlier one: "ss" followed by
        // "ssx" sets both starts from "ss" and then sets x again from "ssx". Other attribute names
        // are ignored.
        for(int i = 0; i < num; i++)
        {
            String attrname = attrs.getAttributeName(i);
            if(attrname.equals("ss"))
            {
                specflag |= STARTX_SPECIED | STARTY_SPECIED;
                starty = startx = attrs.getAttributeFloatValue(i, 0);
            }
            else if(attrname.equals("es"))
            {
                specflag |= ENDX_SPECIED | ENDY_SPECIED;
                endy = endx = attrs.getAttributeFloatValue(i, 0);
            }
            else if(attrname.equals("ssx"))
            {
                specflag |= STARTX_SPECIED;
                startx = attrs.getAttributeFloatValue(i, 0);
            }
            else if(attrname.equals("ssy"))
            {
                specflag |= STARTY_SPECIED;
                starty = attrs.getAttributeFloatValue(i, 0);
            }
            else if(attrname.equals("esx"))
            {
                specflag |= ENDX_SPECIED;
                endx = attrs.getAttributeFloatValue(i, 0);
            }
            else if(attrname.equals("esy"))
            {
                specflag |= ENDY_SPECIED;
                endy = attrs.getAttributeFloatValue(i, 0);
            }
        }
    }

    @Override
    public void prepare(UIView view)
    {
        if(viewId != -1)
            target = view.findViewById(viewId);
        else
            target = null;
        // Thrown both when "viewid" is absent (-1) and when no view with that id is found.
        if(target==null) throw new RuntimeException("");
    }
    
    @Override
    public void onBegin()
    {
        LayoutParams lp = target.getLayoutParams();
        // A start value given by attribute wins; otherwise the scale the view has at begin time is
        // used.
        if((specflag & STARTX_SPECIED) == 0)
            startx = lp.sx;
        if((specflag & STARTY_SPECIED) == 0)
            starty = lp.sy;
    }
    
    @Override
    public void onEnd()
    {
        LayoutParams lp = target.getLayoutParams();
        boolean needRequestLayout = false;
        if((specflag & ENDX_SPECIED) != 0)
        {
            lp.sx = endx;
            needRequestLayout = true;
        }
        if((specflag & ENDY_SPECIED) != 0)
        {
            lp.sy = endy;
            needRequestLayout = true;
        }
        
        if(needRequestLayout) target.requestLayout();
    }

    @Override
    public void update(long elapsed, long viewTime)
    {
        // Guards the division below; with zero duration the scale only changes in onEnd.
        if(duration == 0) return;
        LayoutParams lp = target.getLayoutParams();
        boolean needRequestLayout = false;
        if((specflag & ENDX_SPECIED) != 0)
        {
            // Linear blend weighted by elapsed view time, e.g. startx 1, endx 2, duration 400 and
            // viewTime 100 give (1*300 + 2*100)/400 = 1.25.
            lp.sx = (startx * (duration - viewTime) + endx * viewTime) / duration;
            needRequestLayout = true;
        }
        if((specflag & ENDY_SPECIED) != 0)
        {
            lp.sy = (starty * (duration - viewTime) + endy * viewTime) / duration;
            needRequestLayout = true;
        }
        if(needRequestLayout) target.requestLayout();
    }

    
}
