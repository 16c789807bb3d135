/*
 * Supplies a blank View with zero minimum width and height as the content of every TabHost tab,
 * whatever the tag.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * A simple {@link TabHost.TabContentFactory} that returns an empty
 * {@link View} for every tab.
 */
final class EmptyTabContentFactory implements TabHost.TabContentFactory {
    /**
     * Used only to construct the placeholder views.
     */
    private final Context context;

    final EditorTabAdapter owner;
    
    public EmptyTabContentFactory(EditorTabAdapter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }

}
