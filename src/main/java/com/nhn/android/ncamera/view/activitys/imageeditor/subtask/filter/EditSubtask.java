/*
 * Shows one thumbnail per filter, with the unfiltered original first. A tapped filter is applied
 * by storing its id in the shared EditorSession and asking ImageEditorActivity to reload the
 * picture. Thumbnails are rendered once, from a small copy of the first bitmap delivered to
 * onBitmapChanged. Every later bitmap only refreshes which thumbnail looks selected. A list
 * position maps directly to filterIds, so the adapter and the click handler rely on the same
 * order.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.filter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.filter.FilterSelectActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.PreviewFragment;
import com.nhn.android.ncamera.view.common.widget.HorizontalListView;

/**
 * 필터 탭: a row of filter thumbnails under the preview. The chosen filter id goes to
 * EditorSession.selectedIndex; the picture is then reloaded with it, and the save applies it too.
 */
public class EditSubtask extends PreviewFragment {

    /** longest side of the picture the thumbnails are rendered from */
    private static final int THUMB_SOURCE_SIZE = 96;

    HorizontalListView filterList;
    FilterThumbAdapter adapter;
    int[] filterIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_editor_filter_subtask, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // -1 is the original picture, followed by the filters of the filter screen.
        filterIds = new int[FilterSelectActivity.FILTER_IDS.length + 1];
        filterIds[0] = -1;
        System.arraycopy(FilterSelectActivity.FILTER_IDS, 0, filterIds, 1, FilterSelectActivity.FILTER_IDS.length);

        filterList = (HorizontalListView) view.findViewById(R.id.editor_filter_list);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                selectFilter(filterIds[position]);
            }
        });
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        super.onBitmapChanged(bitmap);
        // The thumbnails are made once, from the picture as first handed over (unfiltered).
        if (adapter == null && filterList != null && bitmap != null && !bitmap.isRecycled()) {
            // Scales so the longest side equals THUMB_SOURCE_SIZE: a 1920x1080 picture gives a
            // scale of 0.05 and a 96x54 source. Each side is at least 1.
            float scale = (float) THUMB_SOURCE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // A smaller picture is copied instead, so in both cases the thumbnail source is a
            // bitmap separate from the one given to the preview.
            Bitmap thumbSource = scale < 1
                    ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                            Math.max(1, (int) (bitmap.getHeight() * scale)), true)
                    : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            adapter = new FilterThumbAdapter(getActivity(), filterIds, thumbSource);
            filterList.setListAdapter(adapter);
        }
        // Runs for every bitmap, so the highlight follows the session after each reload.
        updateSelection();
    }

    /**
     * Remembers the filter and reloads the picture with it (behind the working dialog).
     */
    final void selectFilter(int filterId) {
        EditorSession session = EditorSession.getInstance();
        // Tapping the current filter again returns early and avoids a needless reload.
        if (session.selectedIndex == filterId) {
            return;
        }
        session.selectedIndex = filterId;
        updateSelection();
        // The cast expects an ImageEditorActivity host. When the fragment is detached, getActivity
        // returns null and only the selection changes.
        ImageEditorActivity activity = (ImageEditorActivity) getActivity();
        if (activity != null) {
            activity.reloadImage();
        }
    }

    private void updateSelection() {
        if (filterList == null || filterIds == null) {
            return;
        }
        int selected = EditorSession.getInstance().selectedIndex;
        // Child i is matched to filterIds[i], and the loop is bounded by both lengths.
        for (int i = 0; i < filterList.getChildCount() && i < filterIds.length; i++) {
            filterList.getChildAt(i).setSelected(filterIds[i] == selected);
        }
    }
}
