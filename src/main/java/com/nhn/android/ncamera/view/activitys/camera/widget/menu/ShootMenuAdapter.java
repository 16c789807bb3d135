/*
 * Builds each grid cell as a vertical LinearLayout holding an ImageView and a TextView, reusing a
 * recycled cell when the grid hands one back. Every call refills the icon and title from the
 * ShootMenuItem at that position. It marks the cell selected only when its position matches
 * selectedPosition.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid items of the shoot menu: the item's icon, with its title below when it has one. The
 * selected item is drawn highlighted; a negative position selects none.
 */
public final class ShootMenuAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ShootMenuItem> items;
	private int selectedPosition = -1;

	public ShootMenuAdapter(Context context, ArrayList<ShootMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The position is only stored; existing cells change when the grid next asks for views, such
	 * as after notifyDataSetChanged.
	 */
	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		ImageView icon;
		TextView title;
		// A recycled cell is assumed to be one built below, with the ImageView at child 0 and the
		// TextView at child 1.
		if (convertView instanceof LinearLayout) {
			layout = (LinearLayout) convertView;
			icon = (ImageView) layout.getChildAt(0);
			title = (TextView) layout.getChildAt(1);
		} else {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.WHITE);
			layout.addView(icon);
			layout.addView(title);
		}
		ShootMenuItem item = items.get(position);
		icon.setImageResource(item.iconRes);
		// A titleRes of 0 means the item has no title; GONE lets the icon alone take the cell's
		// space.
		if (item.titleRes != 0) {
			title.setText(item.titleRes);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
		boolean selected = position == selectedPosition;
		layout.setSelected(selected);
		icon.setSelected(selected);
		layout.setBackgroundColor(selected ? 0xff3dc020 : Color.TRANSPARENT);
		return layout;
	}
}
