/*
 * Keeps a TabHost and a ViewPager in step for the image editor, where the pager can hold more
 * pages than there are visible tabs: pages backed by PlaceholderFragment get no tab. A tab click
 * maps the visible tab index to a page index, records the current EditorTab and jumps the pager
 * there. A swipe selects the tab with the matching tag. When the pager makes a BaseEditorFragment
 * primary, that fragment becomes the activity's imageSaver, is activated, receives the current
 * bitmap, and a usage log for its tab type is sent. Pages appear in the order addTab is called.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.util.ArrayList;

/**
 *
 * 역할: ViewPager등을 이용한디자인으로 만들어서 슬라이드로 쉽게 이동가능하게 해준다.
 *
 *
 */
public final class EditorTabAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener {
	final ImageEditorActivity activity;

	/**
	 * Page index chosen by the last tab change.
	 */
	int currentPosition;

	private final Context context;
	private FragmentManager transaction;
	private final TabHost tabHost;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private final ViewPager viewPager;

	public EditorTabAdapter(ImageEditorActivity activity,
			FragmentActivity fragmentActivity, TabHost tabs, ViewPager viewPager) {
		super(fragmentActivity.getSupportFragmentManager());

		this.activity = activity;

		// The same FragmentManager used by the adapter, kept so onTabChanged can flush pending
		// transactions.
		transaction = fragmentActivity.getSupportFragmentManager();

		this.context = fragmentActivity;
		this.tabHost = tabs;
		this.viewPager = viewPager;
		this.tabHost.setOnTabChangedListener(this);

		// The adapter is attached while it is still empty, so the pager starts with zero pages
		// until addTab is called.
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	public final void addTab(TabHost.TabSpec spec, Class<?> targetPage,
			Bundle arguments) {
		// TabHost needs content for every spec. The real pages live in the pager, so each tab gets
		// placeholder content from the factory.
		spec.setContent(new EmptyTabContentFactory(this, context));
		String tag = spec.getTag();

		// Every tab gets a TabInfo, including placeholders, so the index into tabs always equals
		// the pager page index.
		TabInfo tabInfo = new TabInfo(this, tag, targetPage, arguments);

		this.tabs.add(tabInfo);
		// Placeholder pages exist only in the pager and get no tab.
		if (!targetPage.equals(PlaceholderFragment.class)) {
			this.tabHost.addTab(spec);
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final Fragment getItem(int position) {
		TabInfo tabInfo = tabs.get(position);
		// A new fragment is built from the tab's class name and arguments. FragmentPagerAdapter
		// asks for one only when none exists yet for that position.
		return Fragment.instantiate(context, tabInfo.contentClass.getName(),
				tabInfo.args);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nop
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// nop
	}

	@Override
	public final void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		int innerIndex = -1;

		int tabIndex;
		// Counts non-placeholder entries until the count equals the visible tab index. Example:
		// with pages [ROTATE, placeholder, CROP, placeholder, FILTER], visible tab 2 is reached at
		// page 4. If no match is found, the loop ends with tabIndex equal to the size, and the
		// check below skips the switch.
		for (tabIndex = 0; tabIndex < tabs.size(); ++tabIndex) {
			if (!tabs.get(tabIndex).contentClass
					.equals(PlaceholderFragment.class)) {
				++innerIndex;
			}

			if (innerIndex == position) {
				break;
			}
		}

		if (tabIndex >= 0 && tabIndex < tabs.size()) {
			this.activity.setTabsEnabled(false);
			currentPosition = tabIndex;

			// The tab's arguments must hold an EditorTab under "param_tab_type". A missing key
			// yields null, and absent arguments throw.
			ImageEditorActivity.currentTab = (EditorTab) tabs.get(tabIndex).args.getSerializable("param_tab_type");

			// Jumps without animation and flushes transactions so the target fragment is attached
			// at once.
			this.viewPager.setCurrentItem(tabIndex, false);
			transaction.executePendingTransactions();
		}
	}

	@Override
	public final void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();

		int saveSetting = widget.getDescendantFocusability();

		// Descendant focus is blocked while the tab is changed from a swipe, so the tab widget
		// cannot take focus; the previous setting is then put back.
		widget.setDescendantFocusability(TabWidget.FOCUS_BLOCK_DESCENDANTS);
		TabInfo tabInfo = this.tabs.get(position);
		String tabId = tabInfo.tag;

		tabHost.setCurrentTabByTag(tabId);
		widget.setDescendantFocusability(saveSetting);
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		Logger.info(ImageEditorActivity.TAG,
				"set Primary Item !!!!!");
		// setPrimaryItem runs repeatedly for the same page. The check against the current
		// imageSaver makes activation, the bitmap hand-off and logging happen once per change, and
		// only for an attached BaseEditorFragment.
		if (object != null && object instanceof BaseEditorFragment
				&& ((Fragment) object).isAdded() && !object.equals(activity.imageSaver)) {
			activity.imageSaver = (BaseEditorFragment) object;
			activity.imageSaver
					.activate();

			// With no bitmap yet, the fragment is activated without one.
			if (activity.bitmap != null) {
				activity.imageSaver.onBitmapChanged(
						activity.bitmap);
			}

			// 이벤트 배너를 감춤
			activity.findViewById(
					R.id.init_share_event_btn)
					.setVisibility(View.GONE);

			// 통계 로그
			if (ImageEditorActivity.currentTab != null) {
				// Uses the tab recorded by onTabChanged. Placeholder tab types send no log.
				switch (ImageEditorActivity.currentTab) {
				case ROTATE:
					DataManager.getInstance()
							.sendLog("ppm.rotate");
					break;
				case CROP:
					DataManager.getInstance().sendLog("ppm.crop");
					break;
				case FILTER:
					DataManager.getInstance()
							.sendLog("ppm.effect");
					break;
				case STICKER:
					DataManager.getInstance().sendLog("ppm.deco");
					break;
				case FRAME:
					DataManager.getInstance().sendLog("ppm.frame");
					break;
				default:
					break;
				}
			}
		}

		// The base class still has to record the primary item, so super is called for every page.
		super.setPrimaryItem(container, position, object);
	}

}
