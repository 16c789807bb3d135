/*
 * Two page kinds for the layout editor; LAYOUT has ordinal 0 and LINK has ordinal 1.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

/**
 * The pages of the layout editor: collage (LAYOUT) and vertical strip (LINK).
 */
public enum LayoutType {
    LAYOUT,
    LINK
}
