/*
 * Shows one tab of fonts in a list. For the FONT tab it scans the system fonts folder in a
 * background ProgressTask; for any other tab it lists the shared font history without repeats. The
 * list view, adapter, tab type and itemGap are package fields read by FontAdapter, FontScanTask
 * and FontItemClickListener, so onCreateView sets them before any row is drawn. Each tab's scroll
 * position is saved into its TabType on pause and restored once the adapter is set.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nhn.android.ncamera.R;

import lib.util.common.android.task.ProgressTask;

import java.util.ArrayList;
import java.util.List;

public class FontListFragment extends Fragment {

    static final String TAG = FontListFragment.class.getSimpleName();
    ListView listView;
    BaseAdapter adapter;
    int gridHeight;
    TabType tabType;
    int itemGap;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_text_font_layout, container, false);

        // Without arguments the fragment falls back to the history tab and a list that fills its
        // parent.
        Bundle extra = getArguments();
        if (extra != null) {
            this.tabType = (TabType) extra.getSerializable("textTabType");
            this.gridHeight = extra.getInt("gridHeight");
        } else {
            this.tabType = TabType.HISTORY;
            this.gridHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        listView = ((ListView) view.findViewById(R.id.font_list));

        listView.setSelector(R.drawable.camera_empty_selector);

        View emptyView = view.findViewById(R.id.brush_empty_view);
        // The empty view stays visible until an adapter with rows is set, which covers both an
        // empty history and a failed scan.
        listView.setEmptyView(emptyView);

        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                gridHeight));

        // Read before either loading path can create the adapter, because FontAdapter pads the
        // first and last rows with it.
        this.itemGap = getResources().getDimensionPixelSize(R.dimen.font_item_gap);

        AdapterView.OnItemClickListener itemClickListener = new FontItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);

        if (tabType == TabType.FONT) {
            ProgressTask loader = new ProgressTask(getActivity(), new FontScanTask(this));

            loader.setMessage(getString(R.string.loading));
            loader.execute(new Void[0]);
        } else {
            loadCachedFonts();
        }

        return view;
    }

    /**
     * Copies fontHistory in order, dropping nulls and later duplicates; for example [a, b, a]
     * gives [a, b]. Clicks add to the front of the history, so the latest pick comes first.
     */
    private void loadCachedFonts() {
        List cachedFonts = new ArrayList();
        if (TextFragmentTabsPager.fontHistory != null) {
            for (String font : TextFragmentTabsPager.fontHistory) {
                if (font != null &&
                        !cachedFonts.contains(font)) {
                    cachedFonts.add(font);
                }
            }
        }

        // With no fonts no adapter is set, so adapter stays null and onPause skips saving the
        // position.
        if (cachedFonts.size() > 0) {
            String[] fontNames = new String[cachedFonts.size()];
            cachedFonts.toArray(fontNames);

            adapter = new FontAdapter(this, fontNames);
            listView.setAdapter(this.adapter);

            // The saved row is restored only if it still exists, and padding puts it back at its
            // old offset from the top.
            if (tabType.reserved < adapter.getCount()) {
                listView.setSelectionFromTop(tabType.reserved, tabType.padding);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The check on the list's adapter keeps notifyDataSetChanged from running before the scan
        // or the history load has set one.
        if (this.listView.getAdapter() != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // reserved takes the first visible row and padding its top offset, which is zero or
        // negative when that row is partly scrolled off. Both live on the enum constant, so every
        // fragment of the same tab type shares them.
        if (adapter != null) {
            tabType.reserved = listView.getFirstVisiblePosition();
            View child = listView.getChildAt(0);

            if (child != null)
                tabType.padding = child.getTop();
        }
    }
}
