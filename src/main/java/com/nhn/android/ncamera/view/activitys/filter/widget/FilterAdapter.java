/*
 * Supplies one gallery page for each entry in an int array of filter types. getView inflates a
 * preview layout, or recycles one, and asks the layout's FilterImageView to render the source in
 * the given directory with that entry's filter. The layout's progress bar stays visible until the
 * image arrives. setListener must be called before views are first inflated, because only newly
 * created image views receive the listener.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.common.widget.AsyncLoadListener;

public class FilterAdapter extends BaseAdapter
{
    private static final String TAG = FilterAdapter.class.getSimpleName();
    
    /**
     * Handed to each newly inflated FilterImageView as its load callback. Views inflated before
     * setListener keep a null callback.
     */
    AsyncLoadListener listener = null;
                
    private Context context;
    private String directory;
    /**
     * Adapter position i maps to filterTypes[i]. getItem returns that value boxed as an Integer.
     */
    private final int[] filterTypes;

    public FilterAdapter(Context context, String directory, int[] filterTypes)
    {
        this.context = context;
        this.directory = directory;
        this.filterTypes = filterTypes;
    }

    public final void setListener(AsyncLoadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return filterTypes.length;
    }

    @Override
    public Object getItem(int position)
    {
        return filterTypes[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The same id, -1, is returned for every position.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            Logger.debug(TAG, "position == " + position);
            FilterImageView previewImageView;
            ProgressBar previewProgressBar;
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(R.layout.layout_filter_preview_adapter, parent, false);

                previewImageView = (FilterImageView) convertView.findViewById(R.id.filter_image_view);
                previewProgressBar = (ProgressBar) convertView.findViewById(R.id.loading_bar);
                previewImageView.setCallback(this.listener);
            }
            else
            {
                previewImageView = (FilterImageView) convertView.findViewById(R.id.filter_image_view);
                previewProgressBar = (ProgressBar) convertView.findViewById(R.id.loading_bar);
                // A recycled view still shows the previous filter's bitmap. It is cleared and the
                // spinner shown again before the new load starts.
                previewImageView.setImageBitmap(null);
                previewProgressBar.setVisibility(View.VISIBLE);
            }
               
            Logger.debug(TAG, "filters(" + position + ") = " + filterTypes[position] + ", name = " + FilterEffectManager.getFilterName(context.getResources(), filterTypes[position]));
            previewImageView.setProgressBar(previewProgressBar);
            previewImageView.setCacheable(false);
            previewImageView.setMinimumHeight(800);
            // Loads with type 4 on a view marked non-cacheable. FilterImageView only checks the
            // bitmap cache up front for type 5, so these previews always go through the queued
            // loader.
            previewImageView.loadFilterImage(this.directory, 4, this.filterTypes[position]);
        }
        catch (Exception e)
        {
            // Any failure, such as a layout lacking one of the two ids, is only logged. The
            // convertView returned may then be null or only partly bound.
            Logger.error(TAG, "Execption : " + e);
        }
        return convertView;
    }
}
