/*
 * Shows a full-screen transparent dialog with two grids built from one static list of shoot-menu
 * entries: shot modes (groups 1 and 2) and layout modes (group 3). selectedIndex is an index into
 * allModes. Shot entries come first in that list, so subtracting the shot count turns it into a
 * layout-grid position. A click reports the entry to the listener, sends a click code, marks the
 * adapter's selection and cancels the dialog. When the window gains focus, the bottom bar is
 * resized so its arrow sits under anchorRect.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.a.ResourceNames;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.util.ArrayList;

public class ShootMenuDialog extends Dialog {

	static final String TAG = ShootMenuDialog.class.getSimpleName();

	/**
	 * Order matters: the four shot entries come before the fifteen layout entries, and
	 * selectedIndex arithmetic in onStart relies on that. Layout entries use the three-argument
	 * constructor, so their mode holds a raw resource id and titleRes stays 0.
	 */
	public final static ArrayList<ShootMenuItem> allModes = new ArrayList<ShootMenuItem>();
	static {
		allModes.add(new ShootMenuItem(R.drawable.mode_toy_btn_01, 1, 0, R.string.shoot_menu_title_normal));
		allModes.add(new ShootMenuItem(R.drawable.mode_toy_btn_02, 2, 1, R.string.shoot_menu_title_1x2));
		allModes.add(new ShootMenuItem(R.drawable.mode_toy_btn_03, 2, 2, R.string.shoot_menu_title_1x4));
		allModes.add(new ShootMenuItem(R.drawable.mode_toy_btn_04, 2, 3, R.string.shoot_menu_title_2x2));

		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_01, 3, R.raw.layout_view_type01));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_02, 3, R.raw.layout_view_type02));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_03, 3, R.raw.layout_view_type03));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_04, 3, R.raw.layout_view_type04));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_05, 3, R.raw.layout_view_type05));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_06, 3, R.raw.layout_view_type06));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_07, 3, R.raw.layout_view_type07));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_08, 3, R.raw.layout_view_type08));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_09, 3, R.raw.layout_view_type09));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_10, 3, R.raw.layout_view_type10));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_11, 3, R.raw.layout_view_type11));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_12, 3, R.raw.layout_view_type12));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_13, 3, R.raw.layout_view_type13));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_14, 3, R.raw.layout_view_type14));
		allModes.add(new ShootMenuItem(R.drawable.mode_layout_btn_15, 3, R.raw.layout_view_type15));
	}
	/**
	 * Static blocks run in text order, so allModes is already filled here; filtering keeps its
	 * order, giving layoutModes[k] == allModes[4 + k].
	 */
	public final static ArrayList<ShootMenuItem> layoutModes = new ArrayList<ShootMenuItem>();
	static {
		for (ShootMenuItem item : allModes) {
			if (item.group == 3) {
				layoutModes.add(item);
			}
		}
	}
	/**
	 * Holds the four group 1 and 2 entries, at the same positions as in allModes (0 to 3).
	 */
	static final ArrayList<ShootMenuItem> shootModes = new ArrayList<ShootMenuItem>();
	static {
		for (ShootMenuItem item : allModes) {
			if (item.group != 3) {
				shootModes.add(item);
			}
		}
	}

	private ShootMenuDialog(Context context) {
		super(context, R.style.Theme_TransparentDlg_NoneFloating);
	}

	private Rect anchorRect;

	/**
	 * Index into allModes: 0 to 3 select a shot grid item, 4 to 18 select a layout grid item.
	 */
	int selectedIndex = 0;

	public ShootMenuDialog(Context context, Rect anchorRect, int selectedIndex) {
		this(context);

		this.anchorRect = anchorRect;
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		setContentView(R.layout.dialog_camera_shoot_menu);

		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus)
			return;

		// Done on focus so the views have screen positions. Example: bottom-left view at x 20 and
		// anchorRect.left 100 give a left part 80 px wide, and the arrow part takes the anchor's
		// width, so it lines up under the anchor.
		if (anchorRect != null) {
			View lBottomView = findViewById(R.id.shoot_menu_bottom_left);
			View rBottomView = findViewById(R.id.shoot_menu_bottom_arrow);

			int[] location = new int[2];

			lBottomView.getLocationOnScreen(location);

			Logger.debug(TAG, "left : " + location[0]);
			Logger.debug(TAG, "width : " + (anchorRect.left - location[0]));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(anchorRect.left - location[0], LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(anchorRect.right - anchorRect.left, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			lBottomView.setLayoutParams(lp);
			rBottomView.setLayoutParams(rp);

		}
	}

	ItemSelectListener listener = null;

	public final void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	final AdapterView.OnItemClickListener layoutClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The grid adapter was built from layoutModes, so the grid position indexes it
			// directly.
			ShootMenuItem item = layoutModes.get(position);

			if (listener != null && item != null) {
				listener.onItemSelected(allModes.indexOf(item), item.group, item.mode);
			}

			selectedIndex = allModes.indexOf(item);
			((ShootMenuAdapter) parent.getAdapter()).setSelectedPosition(position);
			((ShootMenuAdapter) parent.getAdapter()).notifyDataSetChanged();

			parent.setSelection(position);

			// The click code is picked by grid position, so ResourceNames.layoutNames needs at
			// least as many entries as layoutModes.
			DataManager.getInstance().sendClickCode(ResourceNames.layoutNames[position]);

			cancel();
		}
	};

	final AdapterView.OnItemClickListener shootClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ShootMenuItem item = shootModes.get(position);

			// A null entry is reported with the list size, position and id, and the click is
			// otherwise ignored.
			if (item == null) {
				AccountTypeStore.report(
						TAG,
						String.format("size of ITEM_LIST_SPLIT_AND_NORMAL = %d, position = %d, id = %d", shootModes.size(), position, id));
				return;
			}

			if (listener != null) {
				listener.onItemSelected(allModes.indexOf(item), item.group, item.mode);
			}

			// Each of the four shot modes has its own click code; any other mode sends none.
			switch (item.mode) {
			case 0:
				DataManager.getInstance().sendClickCode("pcm.gen");
				break;
			case 1:
				DataManager.getInstance().sendClickCode("pcm.12");
				break;
			case 2:
				DataManager.getInstance().sendClickCode("pcm.14");
				break;
			case 3:
				DataManager.getInstance().sendClickCode("pcm.22");
				break;
			}
			
			// Stores the allModes index, which for shot entries equals the grid position.
			selectedIndex = allModes.indexOf(item);
			((ShootMenuAdapter) parent.getAdapter()).setSelectedPosition(position);
			((ShootMenuAdapter) parent.getAdapter()).notifyDataSetChanged();

			parent.setSelection(position);

			cancel();
		}
	};

	@Override
	protected void onStart() {
		GridView layoutGv = (GridView) findViewById(R.id.shoot_menu_layout_items);
		final ShootMenuAdapter layoutAdapter = new ShootMenuAdapter(getContext(), layoutModes);
		layoutGv.setAdapter(layoutAdapter);
		layoutGv.setOnItemClickListener(layoutClickListener);
		// Example: selectedIndex 6 gives layout position 2, so the layout grid scrolls to its
		// third item; selectedIndex 1 gives -3, so the grid scrolls to 0 while the adapter is
		// handed -3.
		int layoutIndex = selectedIndex - shootModes.size();
		layoutGv.setSelection(layoutIndex >= 0 && layoutIndex < layoutModes.size() ? layoutIndex : 0);
		layoutAdapter.setSelectedPosition(selectedIndex - shootModes.size());

		GridView shootGv = (GridView) findViewById(R.id.shoot_menu_shoot_items);
		final ShootMenuAdapter shootAdapter = new ShootMenuAdapter(getContext(), shootModes);
		shootGv.setAdapter(shootAdapter);
		shootGv.setOnItemClickListener(shootClickListener);
		// For a layout selection such as 6 the shot grid scrolls to 0 and its adapter is handed 6,
		// beyond its four entries.
		shootGv.setSelection(selectedIndex >= 0 && selectedIndex < shootModes.size() ? selectedIndex : 0);
		shootAdapter.setSelectedPosition(selectedIndex);

		super.onStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the dialog itself closes it, on top of setCanceledOnTouchOutside.
		super.onTouchEvent(event);

		cancel();
		return true;
	}
}
