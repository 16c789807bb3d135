/*
 * Supplies the layout templates for one cell count to an Android list or grid widget. The
 * constructor builds a fixed catalog in which each entry pairs a cell count with a raw layout
 * resource, and keeps only the entries whose count matches. getView binds each kept entry to a
 * LayoutItemView and marks the selected one. Callers move the highlight with setSelectedPosition
 * and read the chosen template with getLayoutResId.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhn.android.ncamera.R;

import java.util.ArrayList;
import java.util.List;

public final class LayoutAdapter extends BaseAdapter {
	/**
	 * Index into items of the highlighted entry. The constructor sets it to 0 even when no layout
	 * matches, and setSelectedPosition stores any value without a range check.
	 */
	private int selectedPosition = -1;

	public List<LayoutItem> items;
	
	public LayoutAdapter(int cellCount) {
		// The catalog is built as children of a root item: four layouts each for 2, 3, 5 and 6
		// cells, and five for 4 cells, 21 in all.
		LayoutItem rootItem = new LayoutItem();
		rootItem.children = new ArrayList<LayoutItem>();
		
		rootItem.children.add(new LayoutItem(2, R.raw.layout_editer_view_2_1));
		rootItem.children.add(new LayoutItem(2, R.raw.layout_editer_view_2_2));
		rootItem.children.add(new LayoutItem(2, R.raw.layout_editer_view_2_3));
		rootItem.children.add(new LayoutItem(2, R.raw.layout_editer_view_2_4));
		rootItem.children.add(new LayoutItem(3, R.raw.layout_editer_view_3_1));
		rootItem.children.add(new LayoutItem(3, R.raw.layout_editer_view_3_2));
		rootItem.children.add(new LayoutItem(3, R.raw.layout_editer_view_3_3));
		rootItem.children.add(new LayoutItem(3, R.raw.layout_editer_view_3_4));
		rootItem.children.add(new LayoutItem(4, R.raw.layout_editer_view_4_1));
		rootItem.children.add(new LayoutItem(4, R.raw.layout_editer_view_4_2));
		rootItem.children.add(new LayoutItem(4, R.raw.layout_editer_view_4_3));
		rootItem.children.add(new LayoutItem(4, R.raw.layout_editer_view_4_4));
		rootItem.children.add(new LayoutItem(4, R.raw.layout_editer_view_4_5));
		rootItem.children.add(new LayoutItem(5, R.raw.layout_editer_view_5_1));
		rootItem.children.add(new LayoutItem(5, R.raw.layout_editer_view_5_2));
		rootItem.children.add(new LayoutItem(5, R.raw.layout_editer_view_5_3));
		rootItem.children.add(new LayoutItem(5, R.raw.layout_editer_view_5_4));
		rootItem.children.add(new LayoutItem(6, R.raw.layout_editer_view_6_1));
		rootItem.children.add(new LayoutItem(6, R.raw.layout_editer_view_6_2));
		rootItem.children.add(new LayoutItem(6, R.raw.layout_editer_view_6_3));
		rootItem.children.add(new LayoutItem(6, R.raw.layout_editer_view_6_4));
		
		List<LayoutItem> allItems = rootItem.children;
		
		List<LayoutItem> matchingItems = new ArrayList<LayoutItem>();
		// Catalog order is kept. Example: cellCount 4 keeps the five 4-cell entries, so getCount
		// returns 5; a count outside 2 to 6 leaves the list empty.
		for (int i = 0; i < allItems.size(); i++) {
			LayoutItem item = allItems.get(i);
			if (item.cellCount == cellCount) {
				matchingItems.add(item);
			}
		}
		this.items = new ArrayList<LayoutItem>();
		this.items = matchingItems;
		this.selectedPosition = 0;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	public final int getLayoutResId(int position) {
		return items.get(position).layoutResId;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// Rebinding the visible views moves the highlight, because getView applies
		// selectedPosition on each bind.
		super.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutItem item;
		if (convertView == null) {
			// The view is inflated without a parent, so a recycled view can be reused at any
			// position.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_combine_view, null, false);
		}
		item = items.get(position);
		LayoutItemView itemView = (LayoutItemView) convertView.findViewById(R.id.menu_item_combine_image);
		// A recycled view that shows a different template gets the new layout, plus a tag keyed by
		// the layout resource id that holds its position. A view that already shows this template
		// is only refreshed.
		if (item.layoutResId != itemView.getLayoutResId()) {
			itemView.setLayoutResId(item.layoutResId);
			itemView.setTag(item.layoutResId, Integer.valueOf(position));
		} else {
			itemView.refresh();
		}
		// The selection is set on every bind, since a rebind after setSelectedPosition keeps the
		// same layout.
		itemView.setSelected(this.selectedPosition == position);
		return convertView;
	}

}
