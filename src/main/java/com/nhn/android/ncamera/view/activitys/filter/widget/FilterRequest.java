/*
 * Load request that adds a filter type to AsyncLoadRequest and keeps the FilterImageView that
 * issued it.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import com.nhn.android.ncamera.view.common.widget.AsyncLoadRequest;

public final class FilterRequest extends AsyncLoadRequest
{
    public int filterType;
    final FilterImageView view;

    public FilterRequest(FilterImageView view)
    {
        super(view);
        this.filterType = 0;
        this.view = view;
    }

    /**
     * Two FilterRequests are equal when their filterType matches; file, type and view are not
     * compared. Anything that is not a FilterRequest, including null, is unequal.
     */
    @Override
    public final boolean equals(Object o)
    {
        if((o instanceof FilterRequest))
        {
            FilterRequest request = (FilterRequest)o;
            return request.filterType == this.filterType;
        }
        return false;
    }

    @Override
    public final String toString()
    {
        return "filter type = " + this.filterType + ", " + super.toString();
    }
}
