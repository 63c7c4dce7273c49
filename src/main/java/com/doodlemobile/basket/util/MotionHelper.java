/*
 * Copies an Android MotionEvent into reusable arrays so touch data can be read, moved and scaled
 * without keeping the event. A static block picks a multi-touch or a single-pointer wrapper once
 * per process, and assign delegates to it. For each pointer it stores a mapped position (raw times
 * the global factor plus the global adjust) and the raw position; getX and getY read the mapped
 * one, getRawX and getRawY the raw one. offsetLocation and scaleLocation change only mapped
 * values, and reset recomputes them from the raw values.
 */
package com.doodlemobile.basket.util;

import android.view.MotionEvent;

public class MotionHelper
{
    public static interface Wrapper
    {
        public void assign(MotionEvent from, MotionHelper to);
    };
    
    public static final int ACTION_MASK = android.view.MotionEvent.ACTION_MASK;
    public static final int ACTION_UP = android.view.MotionEvent.ACTION_UP;
    public static final int ACTION_DOWN = android.view.MotionEvent.ACTION_DOWN;
    public static final int ACTION_CANCEL = android.view.MotionEvent.ACTION_CANCEL;
    public static final int ACTION_MOVE = android.view.MotionEvent.ACTION_MOVE;
    public static final int ACTION_OUTSIDE = android.view.MotionEvent.ACTION_OUTSIDE;
    public static final int ACTION_POINTER_DOWN = android.view.MotionEvent.ACTION_POINTER_DOWN;
    public static final int ACTION_POINTER_UP = android.view.MotionEvent.ACTION_POINTER_UP;
    public static final int ACTION_POINTER_ID_SHIFT = android.view.MotionEvent.ACTION_POINTER_ID_SHIFT;
    
    /**
     * Global mapping for every instance: mapped = raw * factor + adjust, e.g. factor 0.5 and
     * adjust 10 turn raw x 100 into 60. Changing these affects later assign and reset calls.
     */
    public static float globalMotionFactoryX = 1.0f;
    public static float globalMotionFactoryY = 1.0f;
    public static float globalMotionAdjustX = 0.0f;
    public static float globalMotionAdjustY = 0.0f;
    
    private static Wrapper wrapper;
    
    private static final int MAX_MOTION_POINT_COUNT = 20;
    /**
     * Floats per pointer in mDataSamples: mapped x, mapped y, raw x and raw y sit at offsets 0 to
     * 3.
     */
    private static final int NUM_SAMPLE_DATA = 5;
    private int[] mPointerId = new int[MAX_MOTION_POINT_COUNT];
    private float[] mDataSamples = new float[NUM_SAMPLE_DATA * MAX_MOTION_POINT_COUNT];
    private long mTimeStamp;
    private int mAction;
    private int mNumPointers;
    
    /**
     * Set to 5 when the multi-touch MotionEvent methods exist, else 0; it drives both the wrapper
     * choice and getMaxPointCount.
     */
    private static int motionVersion;
    static
    {
        motionVersion = 0;
        // Check multi-touch
        try
        {
            // getMethod throws when a method is missing, so the catch leaves motionVersion at 0.
            if(MotionEvent.class.getMethod("getPointerCount") != null
                    && MotionEvent.class.getMethod("getPointerId", int.class) != null
                    && MotionEvent.class.getMethod("getX", int.class) != null
                    && MotionEvent.class.getMethod("getY", int.class) != null
                    )
                motionVersion = 5;
        }
        catch(Exception e)
        {
        }
        
        // Create wrapper
        if(motionVersion >= 5)
        {
            wrapper = new Wrapper() {

                @Override
                public void assign(MotionEvent from, MotionHelper to)
                {
                    to.mAction = from.getAction();
                    // Pointers beyond MAX_MOTION_POINT_COUNT are dropped.
                    int cnt = to.mNumPointers = Math.min(MAX_MOTION_POINT_COUNT, from.getPointerCount());
                    for(int i = 0; i < cnt && i < MAX_MOTION_POINT_COUNT; ++i)
                    {
                        int p = i * NUM_SAMPLE_DATA;
                        to.mPointerId[i] = from.getPointerId(i);
                        to.mDataSamples[p++] = from.getX(i) * globalMotionFactoryX + globalMotionAdjustX;
                        to.mDataSamples[p++] = from.getY(i) * globalMotionFactoryY + globalMotionAdjustY;
                        to.mDataSamples[p++] = from.getX(i);
                        to.mDataSamples[p++] = from.getY(i);
                        to.mTimeStamp = from.getEventTime();
                    }
                }};
        }
        else
        {
            wrapper = new Wrapper() {

                @Override
                public void assign(MotionEvent from, MotionHelper to)
                {
                    to.mAction = from.getAction();
                    int p = 0;
                    // Without multi-touch, every event is stored as a single pointer with id 0.
                    to.mNumPointers = 1;
                    to.mPointerId[0] = 0;
                    to.mDataSamples[p++] = from.getX() * globalMotionFactoryX + globalMotionAdjustX;
                    to.mDataSamples[p++] = from.getY() * globalMotionFactoryY + globalMotionAdjustY;
                    to.mDataSamples[p++] = from.getX();
                    to.mDataSamples[p++] = from.getY();
                    to.mTimeStamp = from.getEventTime();
                }};
        }
    }
    
    public static int getMaxPointCount()
    {
        return motionVersion >= 5 ? MAX_MOTION_POINT_COUNT : 1;
    }
    
    public void assign(MotionEvent e)
    {
        wrapper.assign(e, this);
    }

    public int getPointerCount()
    {
        return mNumPointers;
    }

    public int getPointerId(int index)
    {
        return mPointerId[index];
    }

    public float getX(int pointerIndex)
    {
        return mDataSamples[pointerIndex * NUM_SAMPLE_DATA];
    }

    public float getRawX(int pointerIndex)
    {
        return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 2];
    }

    public float getX()
    {
        return getX(0);
    }

    public float getY()
    {
        return getY(0);
    }

    public float getY(int pointerIndex)
    {
        return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 1];
    }

    public float getRawY(int pointerIndex)
    {
        return mDataSamples[pointerIndex * NUM_SAMPLE_DATA + 3];
    }

    public float getRawX()
    {
        return getRawX(0);
    }

    public float getRawY()
    {
        return getRawY(0);
    }

    public long getEventTime()
    {
        return mTimeStamp;
    }

    public int getAction()
    {
        // Keeps only the action code; pointer index bits above the mask are stripped.
        return mAction & ACTION_MASK;
    }
    
    public void setAction(int action)
    {
        // Replaces the action code while keeping the pointer bits, so action should fit within
        // ACTION_MASK.
        mAction = (mAction & ~ACTION_MASK) | action;
    }
    
    public int getActionPointer()
    {
        // Shifts the unmasked action, so it yields the pointer index bits of a pointer down or
        // pointer up event.
        return mAction >> ACTION_POINTER_ID_SHIFT;
    }
    
    public void setLocation(float x, float y)
    {
        // Writes only pointer 0's mapped position and leaves the raw values untouched, so reset
        // would undo this.
        mDataSamples[0] = x;
        mDataSamples[1] = y;
    }
    
    public void offsetLocation(float dx, float dy)
    {
        for(int i = 0; i < mNumPointers; ++i)
        {
            int p = i * NUM_SAMPLE_DATA;
            mDataSamples[p++] += dx;
            mDataSamples[p++] += dy;
        }
    }
    
    public void scaleLocation(float sx, float sy)
    {
        for(int i = 0; i < mNumPointers; ++i)
        {
            int p = i * NUM_SAMPLE_DATA;
            mDataSamples[p++] *= sx;
            mDataSamples[p++] *= sy;
        }
    }
    
    public void reset()
    {
        for(int i = 0; i < mNumPointers; ++i)
        {
            int p = i * NUM_SAMPLE_DATA;
            // Mapped x sits two slots before raw x; after ++p, mapped y sits two slots before raw
            // y.
            mDataSamples[p] = mDataSamples[p + 2] * globalMotionFactoryX + globalMotionAdjustX;
            ++p;
            mDataSamples[p] = mDataSamples[p + 2] * globalMotionFactoryY + globalMotionAdjustY;
        }
    }
}
