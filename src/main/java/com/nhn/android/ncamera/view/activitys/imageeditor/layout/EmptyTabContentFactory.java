/*
 * Gives every TabHost tab an empty View with zero minimum width and height, so the tabs show no
 * content of their own and LayoutTabsAdapter's ViewPager shows the pages.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class EmptyTabContentFactory implements TabHost.TabContentFactory {
	final LayoutTabsAdapter tabsAdapter;
	private final Context context;

	public EmptyTabContentFactory(LayoutTabsAdapter adapter, Context context) {
		tabsAdapter = adapter;
		this.context = context;
	}

	@Override
	public final View createTabContent(String s) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
