/*
 * Sets up the font picker's TabHost and ViewPager through a FragmentTabsAdapter with two
 * FontListFragment pages: one for the history and one for all fonts, each given its TabType in its
 * arguments. fontHistory is static, so it lasts as long as the process and decides which tab opens
 * first.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.nhn.android.ncamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The font picker of the text sticker: a tab of the fonts picked before and a tab of the system
 * fonts. A picked font goes back as "fontFileName" (see FontItemClickListener).
 */
public class TextFragmentTabsPager extends FragmentActivity {

    /** font file names picked before, newest first */
    public static List<String> fontHistory = new ArrayList<String>();
    public static TabType currentTabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deco_tabs_pager);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        ViewPager viewPager = (ViewPager) findViewById(R.id.deco_tabs_pager);
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(this, tabHost, viewPager);
        adapter.addTab(tabHost.newTabSpec(TabType.HISTORY.name()).setIndicator(getString(R.string.deco_font_history)),
                FontListFragment.class, args(TabType.HISTORY));
        adapter.addTab(tabHost.newTabSpec(TabType.FONT.name()).setIndicator(getString(R.string.deco_font_all)),
                FontListFragment.class, args(TabType.FONT));
        // With no history the fonts tab opens, so the picker does not open on an empty list.
        if (fontHistory.isEmpty()) {
            tabHost.setCurrentTab(TabType.FONT.index);
        }
    }

    private static Bundle args(TabType type) {
        Bundle args = new Bundle();
        // Each page gets its TabType and a MATCH_PARENT grid height.
        args.putSerializable("textTabType", type);
        args.putInt("gridHeight", ViewGroup.LayoutParams.MATCH_PARENT);
        return args;
    }
}
