/*
 * Base of the layout tree: each node keeps its parent, its offset from the parent's drawing
 * origin, its height, advance and bearings, and subclasses supply draw. Width defaults to the
 * advance unless a subclass overrides it.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;

abstract class LayoutNode {

    protected LayoutNode parent;
    protected float posY;
    protected float posX;

    protected float height;
    protected float advance;

    protected int leftBearing;
    protected int rightBearing;

    public LayoutNode(LayoutNode p) {
        parent = p;
    }
    
    protected int getLeftBearing() {
        return leftBearing;
    }

    protected int getRightBearing() {
        return rightBearing;
    }

    protected final float getAdvance() {
        return advance;
    }
    
    protected float getWidth() {
        return advance;
    }
    
    protected float getHeight() {
        return height;
    }

    protected abstract void draw(Canvas canvas, float x, float y);
}
