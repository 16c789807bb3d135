/*
 * Keeps a TabHost and a ViewPager in step for LayoutEditorActivity. Each addTab call adds a pager
 * page, but only classes other than PlaceholderFragment also get a visible tab, so tab and page
 * indexes must be mapped. On a tab change the pager moves, and then the change is either refused
 * with dialog 3 or recorded in selectedTab and the static currentTabType. instantiateItem and
 * setPrimaryItem keep activity.pictureFragment pointing at a PictureListFragment.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.PlaceholderFragment;

import java.util.ArrayList;

public final class LayoutTabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener {
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private FragmentManager fragmentManager;
	/**
	 * The page index of the last accepted tab change; the pager jumps back here when a change is
	 * refused.
	 */
	int selectedTab;
	final LayoutEditorActivity activity;

	/**
	 * Registers this adapter as the tab listener and as the pager's adapter and page-change
	 * listener, so building it wires both widgets.
	 */
	public LayoutTabsAdapter(LayoutEditorActivity activity,
			FragmentActivity fragmentActivity, TabHost tabHost, ViewPager pager) {
		super(fragmentActivity.getSupportFragmentManager());
		this.activity = activity;
		fragmentManager = fragmentActivity.getSupportFragmentManager();
		context = fragmentActivity;
		this.tabHost = tabHost;
		viewPager = pager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public final void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass,
			Bundle bundle) {
		tabSpec.setContent(new EmptyTabContentFactory(this, context));
		String tag = tabSpec.getTag();
		TabInfo tabInfo = new TabInfo(this, tag, fragmentClass, bundle);
		tabs.add(tabInfo);
		// Pages backed by PlaceholderFragment get a pager slot but no visible tab, so tab indexes
		// and page indexes can differ from here on.
		if (!fragmentClass.equals(PlaceholderFragment.class)) {
			tabHost.addTab(tabSpec);
		}
		// Lets the pager pick up the new page count from getCount.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	/**
	 * Builds a new fragment from the stored class name and argument Bundle; FragmentPagerAdapter
	 * calls this only for positions that have no existing fragment.
	 */
	@Override
	public final Fragment getItem(int i) {
		TabInfo tabInfo = tabs.get(i);
		return Fragment.instantiate(context, tabInfo.clazz.getName(), tabInfo.args);
	}

	@Override
	public final void onTabChanged(String s) {
		// Example: pages [A, placeholder, B] with tab 1 current. At k = 0, i becomes 0; k = 1 is
		// skipped; at k = 2, i becomes 1 and equals j, so page 2 is shown. With no match, k
		// reaches tabs.size() and nothing happens.
		int j = tabHost.getCurrentTab();
		int i = -1;
		int k = 0;
		// Pages holding an PlaceholderFragment have no tab, so skip them when mapping tab to page
		do {
			if (k >= tabs.size())
				break;
			if (!tabs.get(k).clazz.equals(PlaceholderFragment.class))
				i++;
			if (i == j)
				break;
			k++;
		} while (true);
		if (k >= 0 && k < tabs.size()) {
			viewPager.setCurrentItem(k);
			// If the current pictureFragment reports no pictures, dialog 3 is shown and the pager
			// jumps back to selectedTab without animation.
			if (activity.pictureFragment != null
					&& !activity.pictureFragment.hasPictures()) {
				activity.showDialog(3);
				viewPager.setCurrentItem(selectedTab, false);
			} else {
				selectedTab = k;
				LayoutEditorActivity.currentTabType = (LayoutType) (tabs.get(k).args
						.getSerializable("param_tab_type"));
				switch (LayoutEditorActivity.currentTabType) {
				case LAYOUT:
					DataManager.getInstance().sendStat("add.layout");
					break;
				case LINK:
					DataManager.getInstance().sendStat("add.hadd");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public final void onPageScrolled(int i, float f, int pixels) {
	}

	@Override
	public final void onPageSelected(int i) {
		TabWidget tabWidget = tabHost.getTabWidget();
		int j = tabWidget.getDescendantFocusability();
		// Descendant focusability is overridden only while the tab is switched, then restored to
		// the saved value j.
		tabWidget.setDescendantFocusability(0x60000);
		TabInfo tabInfo = tabs.get(i);
		tabHost.setCurrentTabByTag(tabInfo.tag);
		tabWidget.setDescendantFocusability(j);
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	/**
	 * activity.pictureFragment is set here only while it is null, so only the first
	 * non-placeholder fragment created is stored.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int i) {
		Object obj = super.instantiateItem(container, i);
		if ((obj instanceof Fragment)
				&& !(obj instanceof PlaceholderFragment)
				&& activity.pictureFragment == null)
			activity.pictureFragment = (PictureListFragment) obj;
		return obj;
	}

	/**
	 * When a different PictureListFragment with pictures becomes primary, the previous
	 * pictureFragment is refreshed; any PictureListFragment that becomes primary is then stored as
	 * activity.pictureFragment.
	 */
	@Override
	public final void setPrimaryItem(ViewGroup container, int i, Object obj) {
		if (obj != null && (obj instanceof PictureListFragment)) {
			if (((PictureListFragment) obj).hasPictures()
					&& !obj.equals(activity.pictureFragment))
				activity.pictureFragment.refresh();
			activity.pictureFragment = (PictureListFragment) obj;
		}
		super.setPrimaryItem(container, i, obj);
	}
}
