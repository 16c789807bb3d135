/*
 * Shows a TabHost of brush style categories over a ListView and hides the shared layout's
 * ViewPager. Each tab's content is an empty view, and switching tabs only swaps the list that the
 * adapter reads. Picking a style moves it to the front of the static history and finishes with
 * that style as the result. Because historyStickers is static, the history lasts as long as the
 * process and decides which tab opens first.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.Sticker;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.StickerCategory;

import java.util.ArrayList;

/**
 * The brush style picker: one tab per StickerCategory listing its styles (title rows and style
 * swatches). A picked style goes back as "brushSticker".
 */
public class BrushFragmentTabsPager extends FragmentActivity implements TabHost.OnTabChangeListener,
        AdapterView.OnItemClickListener {

    /** styles picked before, newest first */
    public static ArrayList<Sticker> historyStickers = new ArrayList<Sticker>();

    TabHost tabHost;
    ListView listView;
    /**
     * Backing list of the adapter; it is replaced, not edited, on every tab switch.
     */
    ArrayList<Sticker> styles = new ArrayList<Sticker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deco_tabs_pager);
        findViewById(R.id.deco_tabs_pager).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.brush_style_list);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabContentCreator content = new TabContentCreator(this);
        for (StickerCategory category : StickerCategory.values()) {
            tabHost.addTab(tabHost.newTabSpec(category.name()).setIndicator(category.name()).setContent(content));
        }
        tabHost.setOnTabChangedListener(this);
        tabHost.setCurrentTab(historyStickers.isEmpty() ? StickerCategory.SIMPLE.index : StickerCategory.HISTORY.index);
        // Called directly because the listener fires only when the tab changes; this fills the
        // list even when the wanted tab is already current.
        onTabChanged(tabHost.getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        styles = StickerCategory.valueOf(tabId).getStickers();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Sticker style = styles.get(position);
        if (style.imagePath == null) {
            // a title row
            return;
        }
        // Removing and then adding at index 0 moves a style picked again to the front instead of
        // listing it twice.
        historyStickers.remove(style);
        historyStickers.add(0, style);
        Intent result = new Intent();
        result.putExtra("brushSticker", style);
        setResult(RESULT_OK, result);
        finish();
    }

    final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return styles.size();
        }

        @Override
        public Object getItem(int position) {
            return styles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when the list offers one.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.camera_font_item_layout, parent, false);
            TextView name = (TextView) view.findViewById(R.id.font_item_text);
            Sticker style = styles.get(position);
            // Title rows show their text and no icon (0 means no drawable); style rows show
            // imagePath as text and use sortOrder as the left drawable resource.
            name.setText(style.imagePath == null ? style.text : style.imagePath);
            name.setCompoundDrawablesWithIntrinsicBounds(style.imagePath == null ? 0 : style.sortOrder, 0, 0, 0);
            return view;
        }
    };
}
