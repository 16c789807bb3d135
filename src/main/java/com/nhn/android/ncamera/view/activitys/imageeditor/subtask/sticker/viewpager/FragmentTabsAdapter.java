/*
 * Links a TabHost with a ViewPager so each tab has one page built from a fragment class and its
 * arguments. Picking a tab moves the pager and sets TextFragmentTabsPager.currentTabType from that
 * tab's textTabType argument. Swiping to a page selects the matching tab, which in turn runs
 * onTabChanged. Tabs must be added in page order, because tab index and page position are used
 * interchangeably.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.util.ArrayList;

public final class FragmentTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ArrayList tabs = new ArrayList();
    private final ViewPager viewPager;
    private Fragment currentFragment;

    /**
     * Registers itself as the tab listener, the pager's adapter and a page listener, so pages
     * appear as addTab grows the list.
     */
    public FragmentTabsAdapter(FragmentActivity activity, TabHost host, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        tabHost = host;
        viewPager = pager;

        tabHost.setOnTabChangedListener(this);

        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public final void addTab(TabHost.TabSpec tabSpec, Class clss, Bundle args) {

        tabSpec.setContent(new TabContentCreator(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        tabs.add(info);

        tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        TabInfo info = (TabInfo) tabs.get(position);

        // Builds a new fragment from the stored class name and Bundle; FragmentPagerAdapter calls
        // this only for positions it has not already created.
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public final void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();

        TabInfo info = (TabInfo) tabs.get(position);

        // Each tab must have been added with a non-null Bundle, and its textTabType becomes the
        // shared current tab type.
        TextFragmentTabsPager.currentTabType = (TabType) info.arguments.getSerializable("textTabType");

        viewPager.setCurrentItem(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Keep the tab widget from taking focus while the tab is switched
        widget.setDescendantFocusability(393216);
        tabHost.setCurrentTab(position);
        // The old focus setting is restored right after the tab switch.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public final void onPageScrollStateChanged(int status) {
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Reports the current tab once for each newly shown fragment
        if (object != null && object instanceof Fragment && ((Fragment) object).isAdded() && !object.equals(currentFragment)) {
            currentFragment = (Fragment) object;

            String dataKey = null;
            // A switch on a null enum throws, so currentTabType must already have been set by
            // onTabChanged or by its owner before a page becomes primary.
            switch (TextFragmentTabsPager.currentTabType) {
                case HISTORY:
                    dataKey = "dfn.tab1";
                    break;
                case FONT:
                    dataKey = "dfn.tab2";
                    break;
            }

            if (dataKey != null) {
                DataManager.getInstance().logEvent(dataKey);
            }
        }

        // The superclass call runs on every invocation, whether or not an event was logged.
        super.setPrimaryItem(container, position, object);
    }
}
