/*
 * Scrolls the nearest ScrollView above the fragment's container so that child task.scrollIndex
 * sits at the top, using the summed heights of the children before it. Example: scrollIndex 2 with
 * children 300 and 400 px tall scrolls to y = 700; margins are not counted, and without a
 * ScrollView ancestor nothing happens.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{

    final LinkPictureLoadTask task;

    ScrollToPositionRunnable(LinkPictureLoadTask linkpictureloadtask)
    {
        task = linkpictureloadtask;
    }

    @Override
    public final void run()
    {
        View parent;
        View container = (View) task.fragment.container.getParent();
        for (parent = container; parent != null && !(parent instanceof ScrollView); parent = (View) parent
                .getParent())
            ;

        if (parent != null)
        {
            ScrollView scrollView = (ScrollView) parent;
            int height = 0;
            for (int i = 0; i < task.scrollIndex; i++)
                height += task.fragment.container.getChildAt(i).getHeight();
            scrollView.scrollTo(0, height);
        }
    }
}
