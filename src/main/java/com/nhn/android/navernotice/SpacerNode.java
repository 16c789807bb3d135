/*
 * A layout node that takes up its inherited advance and height but draws nothing.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;

final class SpacerNode extends LayoutNode {

    public SpacerNode(LayoutNode p) {
        super(p);
    }
    
    @Override
    protected final void draw(Canvas canvas, float x, float y) {
    }
}
