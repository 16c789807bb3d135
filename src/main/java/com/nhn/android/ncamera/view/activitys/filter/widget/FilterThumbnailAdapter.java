/*
 * Feeds a grid in which each cell shows the same source image rendered through one filter value,
 * labelled with that filter's name. Only the first cell shows the auto-correct icon. Cell views
 * are inflated once and then reused. Each bind stores the cell's position on its ThumbnailFrame,
 * and a click reads that position back and reports it, together with the filter value at that
 * index, to the registered FilterSelectListener. Clicks that arrive while no listener is set are
 * ignored.
 */
package com.nhn.android.ncamera.view.activitys.filter.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.filter.effect.FilterEffectManager;

/**
 * 역할: 카메라의 필터 관련 Grid Image Adapter 클래스
 */
public class FilterThumbnailAdapter extends BaseAdapter {

    public static final String TAG = FilterThumbnailAdapter.class.getSimpleName();
    private final Context context;
    /**
     * One grid cell per entry. getCount, getItem and the click handler all index this array, so
     * every position stays below its length.
     */
    final int[] filterValues;
    private final String imagePath;
    private Handler handler;
    /**
     * Package-private and may be null. It is read when a click happens, not when the view is
     * bound, so a listener set after the grid is shown still receives clicks.
     */
    FilterSelectListener listener;


    public FilterThumbnailAdapter(Context context, int[] filterValues, String imagePath, Handler handler) {
        this.context = context;
        this.filterValues = filterValues;
        this.imagePath = imagePath;
        this.handler = handler;
    }

    public final void setOnFilterSelectedListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return filterValues.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the filter value itself, autoboxed to an Integer, rather than any view or model
        // object.
        return filterValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailFrame frame;
        FilterImageView thumbnailImageView;
        TextView filterNameTextView;
        ImageView autoCorrectIcon;

        // No view holder is kept, so a reused view has its children looked up again. The progress
        // bar and label wiring happens only on inflation because those links stay with the reused
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_filter_select_grid_adapter, parent, false);
            frame = (ThumbnailFrame) convertView.findViewById(R.id.img_filter_frame);
            thumbnailImageView = (FilterImageView) convertView.findViewById(R.id.img_filter);
            filterNameTextView = (TextView) convertView.findViewById(R.id.text_filter_name);
            autoCorrectIcon = (ImageView) convertView.findViewById(R.id.auto_correct_icon);

            thumbnailImageView.setProgressBar((ProgressBar) convertView.findViewById(android.R.id.progress));

            frame.setLabel(filterNameTextView);
        } else {
            frame = (ThumbnailFrame) convertView.findViewById(R.id.img_filter_frame);
            thumbnailImageView = (FilterImageView) convertView.findViewById(R.id.img_filter);
            filterNameTextView = (TextView) convertView.findViewById(R.id.text_filter_name);
            autoCorrectIcon = (ImageView) convertView.findViewById(R.id.auto_correct_icon);
            convertView.findViewById(android.R.id.progress);
        }

        /*
        * 미리보기기 이미지에서 정보 표시 설정
        * */
        thumbnailImageView.setInfoVisible(false);

        /*
        * 이미지를 불러온다.
        * */
        thumbnailImageView.loadFilterImage(imagePath, 5, filterValues[position]);

        // Must run on every bind. A recycled frame would otherwise still carry the position of the
        // cell it showed before, and the click handler reads the position from here.
        frame.setPosition(position);

        /*
        * 필터 이름을 불러온다.
        * */
        String labelText = FilterEffectManager.getFilterName(context.getResources(), filterValues[position]);
        filterNameTextView.setText(labelText);

        /*
        * 첫 번째 항목에만 자동 보정 아이콘을 표시한다.
        * */
        if (position == 0) {
            // Both branches set visibility explicitly, because a recycled view that once showed
            // position 0 would otherwise keep the icon visible.
            autoCorrectIcon.setVisibility(View.VISIBLE);
        } else {
            autoCorrectIcon.setVisibility(View.GONE);
        }

        /*
        * Grid 중 하나를 선택시
        * 해당 관련 필터 이벤트를 수행한다.
        * */
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                final ThumbnailFrame frame1 = (ThumbnailFrame) v;
                // The position is taken from the clicked frame, not from the getView argument.
                final int position1 = frame1.getPosition();
                if (FilterThumbnailAdapter.this.listener != null) {
                    FilterThumbnailAdapter.this.listener.onFilterSelected(position1, FilterThumbnailAdapter.this.filterValues[position1]);
                }
            }
        });
        return convertView;
    }
}
