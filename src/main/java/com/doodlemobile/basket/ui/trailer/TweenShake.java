/*
 * Shakes a target view by random offsets to its rx and ry layout values around the position
 * captured in onBegin, and restores that position in onEnd. prepare must run first to find the
 * target from "viewid". Each update draws a fresh random offset, smooths it, and scales it by a
 * strength that moves from "str" toward "endstr" over the duration.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

import java.util.Random;

public class TweenShake extends Tween
{
    int movementType;
    float startx, starty;
    float k, lx, ly;
    float strength, endstr;
    
    /**
     * One generator shared by all instances.
     */
    static Random rand = new Random();
    
    int viewId;
    
    UIView target;
    
    public TweenShake(IContext ctx, AttributeSet attrs) 
    {
        super(ctx, attrs);
        initWithAttributes(attrs);
    }
    
    private void initWithAttributes(AttributeSet attrs)
    {
        viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
        k = attrs.getAttributeFloatValue(null, "k", 0);
        strength = attrs.getAttributeFloatValue(null, "str", 20);
        endstr = attrs.getAttributeFloatValue(null, "endstr", 20);
    }

    @Override
    public void prepare(UIView view)
    {
        if(viewId != -1)
            target = view.findViewById(viewId);
        else
            target = null;
        if(target==null) throw new RuntimeException("");
    }
    
    @Override
    public void onBegin()
    {
        LayoutParams lp = target.getLayoutParams();
        startx = lp.rx;
        starty = lp.ry;
        lx = ly = 0;
    }
    
    @Override
    public void onEnd()
    {
        LayoutParams lp = target.getLayoutParams();
        lp.rx = startx;
        lp.ry = starty;
        target.requestLayout();
    }

    @Override
    public void update(long elapsed, long viewTime)
    {
        if(duration == 0) return;
        LayoutParams lp = target.getLayoutParams();
        // Geometric move from strength to endstr: strength 20 and endstr 5 give 20 * 0.25^0.5 = 10
        // halfway through.
        float str = (float) Math.pow(endstr / strength, (float)viewTime / duration) * strength;
        float drx = (rand.nextFloat() * 2 - 1) * str;
        float dry = (rand.nextFloat() * 2 - 1) * str;
        // Exponential smoothing with factor k: k 1 uses the new offset as is, while the default k
        // 0 keeps lx at 0, so the view does not move.
        lx = k * drx + (1 - k) * lx;
        ly = k * dry + (1 - k) * ly;
        lp.rx = startx + lx;
        lp.ry = starty + ly;
        target.requestLayout();
    }
}
