/*
 * Keeps one global stack of nested scissor rectangles for GLHelper.gl, narrowing each pushed
 * region to its overlap with the region below it. Pushes and pops must pair up: the first push
 * enables GL_SCISSOR_TEST, popping back to zero disables it, and any other pop restores the
 * rectangle below.
 */
package com.doodlemobile.basket.graphics;

import android.util.Log;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.util.Rectangle;

import javax.microedition.khronos.opengles.GL10;

public class ScissorStack {
    private static Rectangle[] scissors = new Rectangle[32];
    private static int scissor_count = 0;

    /**
     * The passed rectangle is normalized, clipped in place and kept on the stack by reference.
     * Example: a top of (0,0,100,100) and a new (50,50,100,100) become (50,50,50,50).
     */
    public static void pushScissor(Rectangle rect) {
        fix(rect);
        if (scissor_count == 0) {
            GLHelper.gl.glEnable(GL10.GL_SCISSOR_TEST);
        } else {
            // intersect with the current top of the stack
            Rectangle rt = scissors[scissor_count - 1];
            int x1 = Math.max(rt.x, rect.x);
            int y1 = Math.max(rt.y, rect.y);
            int x2 = Math.min(rt.x + rt.width, rect.x + rect.width);
            int y2 = Math.min(rt.y + rt.height, rect.y + rect.height);
            rect.x = x1;
            rect.y = y1;
            // Regions that do not overlap still get a 1-pixel size rather than zero or a negative
            // size.
            rect.width = Math.max(1, x2 - x1);
            rect.height = Math.max(1, y2 - y1);
        }
        scissor_count++;
        if (scissor_count > scissors.length) {
            Log.w("Basket", "what's wrong ?  the stack is overflowing");
        }
        scissors[scissor_count - 1] = rect;
        GLHelper.gl.glScissor(rect.x, rect.y, rect.width, rect.height);
    }

    public static void popSicssor() {
        scissor_count--;
        if (scissor_count == 0) {
            GLHelper.gl.glDisable(GL10.GL_SCISSOR_TEST);
        } else {
            Rectangle rect = scissors[scissor_count - 1];
            GLHelper.gl.glScissor(rect.x, rect.y, rect.width, rect.height);
        }
    }


    /**
     * Flips negative sizes so that x and y are the low corner. Example: x=10 with width=-4 becomes
     * x=6 with width=4.
     */
    private static void fix(Rectangle rect) {
        if (rect.width < 0) {
            rect.width = -rect.width;
            rect.x -= rect.width;

        }
        if (rect.height < 0) {
            rect.y += rect.height;
            rect.height = -rect.height;
        }
    }
}
