/*
 * Shows the stamps of one StampTab in a list whose height comes from its arguments, or leaves the
 * list with no adapter when asked to. The tab's scroll position is kept on the StampTab constant.
 * reservedA holds the first visible row and reservedB its top offset; both are saved on pause and
 * restored after the adapter is set.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.adapter.StampAdapter;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampTab;

public class StampGridFragment extends Fragment {

    StampTab stampTab;
    int gridHeight;
    boolean useNullAdapter;
    private ListView listView;
    private StampAdapter adapter;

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
        View view = inflater.inflate(R.layout.camera_stamp_grid_layout, container, false);
        Bundle extra = getArguments();
        if (extra != null) {
            // Callers must store the tab under this exact key, because a missing value leaves
            // stampTab null for loadStamps below.
            this.stampTab = (StampTab) extra.getSerializable("stampTapType");
            this.gridHeight = extra.getInt("gridHeight");
            this.useNullAdapter = extra.getBoolean("param_set_fragment_adapter_null");
        } else {
            this.stampTab = StampTab.HISTORY;
            this.gridHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            this.useNullAdapter = true;
        }

        listView = (ListView) view.findViewById(R.id.stamp_grid);

        // With no adapter, the empty view, the height and the scroll restore are all skipped, and
        // onPause saves nothing.
        if (useNullAdapter) {
            adapter = null;
            listView.setAdapter(this.adapter);
        } else {
            adapter = new StampAdapter(getActivity(), stampTab.loadStamps());
            listView.setAdapter(this.adapter);

            listView.setAdapter(this.adapter);
            View emptyView = view.findViewById(R.id.stamp_empty_view);
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight));
            // Restore the scroll position saved for this tab
            if (this.stampTab.reservedA < this.adapter.getCount()) {
                listView.setSelectionFromTop(this.stampTab.reservedA, this.stampTab.reservedB);
            }
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (adapter == null)
            return;

        // The position is stored on the enum constant, so every fragment for the same StampTab
        // shares a single saved position.
        this.stampTab.reservedA = listView.getFirstVisiblePosition();
        View child = listView.getChildAt(0);

        if (child != null) {
            this.stampTab.reservedB = child.getTop();

        }
    }
}
