/*
 * Holds one layout choice: its cell count and raw layout resource; children lets one item group
 * others, as the adapter's catalog root does.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import java.util.List;

public final class LayoutItem {
	public boolean isExpanded = false;
	public int cellCount;
	public int layoutResId;
	public List<LayoutItem> children;

	public LayoutItem() {
	}

	public LayoutItem(int cellCount, int layoutResId) {
		this.cellCount = cellCount;
		this.layoutResId = layoutResId;
	}

}
