/*
 * Holds one page of LayoutTabsAdapter: its fragment class, its argument Bundle and the tag that
 * matches its TabHost tab.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.os.Bundle;

final class TabInfo {
	final Class<?> clazz;
	Bundle args;
	String tag;
	final LayoutTabsAdapter owner;

	TabInfo(LayoutTabsAdapter adapter, String tag, Class fragmentClass,
			Bundle bundle) {
		owner = adapter;
		this.tag = tag;
		clazz = fragmentClass;
		args = bundle;
	}
}
