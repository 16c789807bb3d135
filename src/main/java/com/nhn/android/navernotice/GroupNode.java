/*
 * Holds an ordered list of child layout nodes, sums their sizes and draws each child offset from
 * the group's own origin. Every read goes through getChild, which returns null outside the range,
 * so an empty group reports zero size and zero bearings.
 */
package com.nhn.android.navernotice;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class GroupNode extends LayoutNode {
    
    
    /**
     * Index 0 gives the left bearing and the last index gives the right one.
     */
    protected ArrayList<LayoutNode> children = new ArrayList<LayoutNode>();
    
    public GroupNode(LayoutNode parent) {
        super(parent);
    }
    
    public final void clearChildren() {
        children.clear();
    }
    
    public final void addChild(LayoutNode child) {
        children.add(child);
    }
    
    @Override  
    public float getHeight() {
        // Sums child heights, e.g. children 10 and 12 high give 22.
        float width = 0;

        for (int i = 0, n = children.size(); i < n; i++) {
            LayoutNode child = getChild(i);
            if (child != null) {
                width += child.getHeight();
            }
        }

        return width;
    }

    @Override  
    public float getWidth() {
        float width = 0;

        for (int i = 0, n = children.size(); i < n; i++) {
            LayoutNode child = getChild(i);
            if (child != null) {
                width += child.getWidth();
            }
        }

        return width;
    }
    
    @Override
    public final int getLeftBearing() {
        LayoutNode firstChild = getChild(0);
        return firstChild != null ? firstChild.getLeftBearing() : 0;
    }

    @Override
    public final int getRightBearing() {
        LayoutNode lastChild = getChild(children.size() - 1);
        return lastChild != null ? lastChild.getRightBearing() : 0;
    }
    
    public final int getChildCount() {
        return children.size();
    }
    
    public final LayoutNode getChild(int index) {
        if (index >= 0 && children.size() > index) {
            return children.get(index);
        } else {
            return null;
        }
    }
    
    @Override
    protected void draw(Canvas canvas, float x, float y) {
        
        for (int i = 0, n = children.size(); i < n; i++) {
            LayoutNode child = getChild(i);
            if (child != null) {
                // Child positions are offsets, so a child at posX 5 in a group drawn at x 100
                // lands at 105.
                child.draw(canvas, child.posX + x, child.posY + y);
            }
        }
    }
}
