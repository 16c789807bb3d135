/*
 * Image view that renders a source picture with one filter applied in the background.
 * loadFilterImage builds a FilterRequest and either shows a cached result at once or queues the
 * request, and createLoadTask supplies the FilterLoader that works through the queue. The queue
 * list, currentRequest, progress bar and loading state are inherited from AsyncLoadImageView.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;
import com.nhn.android.ncamera.view.common.widget.AsyncImageTask;
import com.nhn.android.ncamera.view.common.widget.AsyncLoadImageView;

import java.util.ArrayList;

public class FilterImageView extends AsyncLoadImageView
{
    static final String TAG = FilterImageView.class.getSimpleName();

    boolean infoVisible = true;

    public FilterImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FilterImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected final void init()
    {
        super.init();
        // FilterLoader.run reads this list and removes its head while holding the list's lock.
        this.pendingRequests = new ArrayList<>();
    }

    @Override
    protected final AsyncImageTask createLoadTask()
    {
        return new FilterLoader(this);
    }

    @Override
    public final void loadImage(String file, int type)
    {
    }

    /**
     * Request equality compares only filterType. So when nothing is queued, a call for the filter
     * already current is ignored even if file or type differ.
     */
    public final void loadFilterImage(String file, int type, int filter_type)
    {
        FilterRequest newRequest = new FilterRequest(this);
        newRequest.file = file;
        newRequest.cacheable = false;
        newRequest.type = type;
        newRequest.filterType = filter_type;

        if (pendingRequests.size() != 0 || !newRequest.equals(this.currentRequest))
        {
            if (!isLoading())
            {
                // The cache shortcut is tried only when no load is running, nothing is queued and
                // type is 5. A hit is looked up by the sized file name and type; it hides the
                // spinner and records the request without queuing it.
                if (pendingRequests.size() == 0)
                {
                    // Try the cached filtered bitmap first
                    if (type == 5)
                    {
                        String szFile = FilterEffectManager.buildSizedFileName(file, filter_type);
                        BitmapCache cache = BitmapCache.getInstance();
                        getContext();
                        Bitmap cachedImage = cache.get(szFile, type);
                        if (cachedImage != null)
                        {
                            setImageBitmap(cachedImage);
                            this.progressBar.setVisibility(View.GONE);
                            this.currentRequest = newRequest;
                            return;
                        }
                    }
                }
            }
            Logger.debug(TAG, "requestAsyncLoadFilterImage file = " + file + ", type = " + filter_type);
            // On a cache miss, or for any other type, the request goes to enqueueRequest.
            enqueueRequest(newRequest);
        }
    }

    /**
     * Whether the filter information is shown over the image.
     */
    public final void setInfoVisible(boolean visible)
    {
        this.infoVisible = visible;
    }

    @Override
    public final void setAutoLoad(boolean autoLoad)
    {
        super.setAutoLoad(autoLoad);
    }
}
