/*
 * Runs the photo-layout editing screen. It turns the intent's "image_list" extra into a list of
 * image URIs and shows a LayoutView for choosing a layout. Once the first draw pass gives real
 * sizes, it places a LayoutEditorView, driven by a LayoutEditorController, inside the main image
 * area. Choosing a layout, and that first pass, show dialog 2 and call editor.loadLayout;
 * onLayoutLoaded then puts each URI into the editor slot with the same index and dismisses the
 * dialog one second later. replaceImage and onImageReplaced swap one slot's URI through the shared
 * itemPos field, and containsPicture saves through the controller.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.NLoginInfoActivity;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor.LayoutEditorController;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor.LayoutEditorView;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerView;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.BaseFragmentActivity;
import com.nhn.android.ncamera.view.activitys.setting.MainSettingActivity;
import com.nhn.android.ncamera.view.common.widget.gridview.GridLifecycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutEditorFragment extends PictureListFragment implements
		LayoutSelectListener, GridLifecycle {
	LayoutView layoutView;
	LayoutEditorView editor;
	/**
	 * screenWidth and screenHeight start as the display size from onCreate; the pre-draw listener
	 * replaces them with measured sizes before the editor is sized.
	 */
	int screenWidth;
	int screenHeight;
	RelativeLayout layout;
	private RelativeLayout headerLayout;
	private Button saveButton;
	ArrayList<Uri> images;
	private StickerView core;
	/**
	 * Read from the intent's "alternate_view" extra; it only picks the save button's background,
	 * btn_editor_ok instead of btn_editor_save.
	 */
	private boolean alternateSelectedImage;
	int currentLayout;
	View contentView;
	private List<PictureInfoVO> pictures = new ArrayList<PictureInfoVO>();
	/**
	 * Only 4 is ever assigned, and onPrepareOptionsMenu and containsPicture act only on that
	 * value.
	 */
	private int menuState = 4;
	private LayoutEditorController panelController = null;
	/**
	 * The slot index waiting for a reload after replaceImage; -1 means none is pending, and
	 * onImageReplaced sets it back to -1.
	 */
	int itemPos = -1;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setHasOptionsMenu(true);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		core = null;
		if (getActivity() != null) {
			alternateSelectedImage = getActivity().getIntent()
					.getBooleanExtra("alternate_view", false);
			images = getImages();
		} else {
			alternateSelectedImage = false;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("LayoutEditorFragmant", "onCreateView");
		contentView = inflater.inflate(
				R.layout.layout_layout_editor, null);
		headerLayout = (RelativeLayout) contentView
				.findViewById(R.id.image_editor_header);
		layoutView = (LayoutView) contentView
				.findViewById(R.id.image_editor_layoutview);
		layoutView.reset();
		if (getActivity() != null) {
			images = getImages();
		} else {
			images = null;
		}
		// Tells the picker how many photos there are; this is skipped when the activity is gone
		// and images is null.
		if (images != null) {
			layoutView.setImageCount(images.size());
		}
		currentLayout = layoutView.getSelectedLayout();
		layout = (RelativeLayout) contentView
				.findViewById(R.id.image_editor_mainimage);
		layout.setGravity(Gravity.CENTER);
		// The save button is in the activity's header, not in contentView, so it is looked up
		// through getActivity().
		if (contentView != null && getActivity() != null) {
			saveButton = (Button) getActivity().findViewById(
					R.id.image_editor_header_savebtn);
			saveButton.setEnabled(false);
			if (alternateSelectedImage)
				saveButton.setBackgroundResource(R.drawable.btn_editor_ok);
			else
				saveButton.setBackgroundResource(R.drawable.btn_editor_save);
			// The button is enabled only when layoutView was found; containsPicture reads this
			// enabled state to decide whether a save is needed.
			if (isLayoutViewReady())
				saveButton.setEnabled(true);
			else
				saveButton.setEnabled(false);
		}
		layoutView.setOnLayoutSelectListener(new LayoutSelectListener() {
			@Override
			public final void onLayoutSelected(int i) {
				if (getActivity() != null)
					getActivity().showDialog(2);
				// Switching layouts reloads the editor; dialog 2 is shown while it loads and is
				// dismissed later from onLayoutLoaded.
				editor.loadLayout(i);
			}
		});
		// The editor is sized and added only here, once, before the first draw after onCreateView
		// returns. By then editor, which is assigned further down, is set and the views have
		// measured sizes.
		contentView.getViewTreeObserver().addOnPreDrawListener(
				new android.view.ViewTreeObserver.OnPreDrawListener() {
					@Override
					public final boolean onPreDraw() {
						contentView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						screenWidth = contentView.getMeasuredWidth();
						// Half the picker's height is taken off the content height; for example,
						// content of 720 x 1000 with a 200 px picker gives 720 x 900.
						screenHeight = contentView.getMeasuredHeight()
								- layoutView.getMeasuredHeight() / 2;
						if (getActivity() != null)
							getActivity().showDialog(2);
						Rect rect = new Rect(0, 0, 3, 4);
						int layoutWidth = screenWidth;
						int layoutHeight = screenHeight;
						android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layout.getLayoutParams();
						layoutParams.width = layoutWidth;
						layoutParams.height = layoutHeight;
						layout.setLayoutParams(layoutParams);
						// 40 dp is taken off each dimension to leave a margin around the editor.
						int editorWidth = layoutWidth - DensityUtil.dpToPx(getResources(), 40F);
						int editorHeight = layoutHeight - DensityUtil.dpToPx(getResources(), 40F);
						// Keep the editor close to a 3:4 aspect ratio inside the margins
						if (editorWidth != 0 && editorHeight != 0) {
							float ratio = (float) editorHeight / (float) editorWidth;
							// Only a ratio more than 0.05 away from 1.334 is corrected, by
							// shrinking one side. Example: 600 x 1000 has ratio 1.667, so the
							// height becomes (int)(600 * 1.334) = 800. Example: 640 x 820 has
							// ratio 1.281, so the width becomes (int)(820 / 1.334) = 614.
							if (Math.abs(ratio - 1.334F) > 0.05F) {
								if (ratio > 1.334F)
									editorHeight = (int) ((float) editorWidth * 1.334F);
								else
									editorWidth = (int) ((float) editorHeight / 1.334F);
							}
						}
						rect.right = editorWidth;
						rect.bottom = editorHeight;
						android.widget.RelativeLayout.LayoutParams editorParams = new android.widget.RelativeLayout.LayoutParams(
								rect.width(), rect.height());
						editorParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						editor.setLayoutParams(editorParams);
						editor.loadLayout(currentLayout);
						layout.addView(editor);
						// Returning false cancels the current drawing pass; the listener was
						// already removed, so this code runs only once.
						return false;
					}
				});
		// The controller and editor point at each other: the controller holds the editor as its
		// grid view holder, the editor holds the controller, and this fragment is the editor's
		// listener.
		panelController = new LayoutEditorController(getActivity());
		editor = new LayoutEditorView(getActivity());
		panelController.setGridViewHolder(editor);
		editor.setController(panelController);
		editor.setListener(this);
		editor.initialize();
		menuState = 4;
		AnimationUtils.loadAnimation(getActivity(),
				R.anim.top_to_bottom_out);
		AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		layoutView.setVisibility(View.VISIBLE);
		core = layoutView;
		core.reset();
		return contentView;
	}

	/**
	 * Maps each PictureInfoVO in the "image_list" extra to its URI, keeping list order; the for
	 * loop's update clause adds the URI after next() has set picture.
	 */
	private ArrayList<Uri> getImages() {
		ArrayList<PictureInfoVO> pictureList = getActivity().getIntent()
				.getParcelableArrayListExtra("image_list");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		PictureInfoVO picture;
		for (Iterator<PictureInfoVO> iterator = pictureList.iterator(); iterator
				.hasNext(); uris.add(picture.getUri()))
			picture = iterator.next();

		return uris;
	}

	private boolean isLayoutViewReady() {
		return layoutView != null;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (editor != null)
			editor.resume();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.imageeditor_default_option, menu);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		MenuItem addPickItem = menu.findItem(R.id.menu_layout_add_pick);
		MenuItem logoutItem = menu.findItem(R.id.menu_logout);
		MenuItem loginItem = menu.findItem(R.id.menu_login);
		// Exactly one of login and logout is visible, chosen by DataManager.isLoggedIn().
		if (DataManager.isLoggedIn()) {
			logoutItem.setVisible(true);
			loginItem.setVisible(false);
		} else {
			logoutItem.setVisible(false);
			loginItem.setVisible(true);
		}
		switch (menuState) {
		case 4:
			addPickItem.setVisible(true);
			break;
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		// Each handled item returns true, and all but add-pick send "hdk.cnt" followed by an
		// item-specific stat; any other item goes to the superclass.
		switch (item.getItemId()) {
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		case R.id.menu_setting:
			Intent intent = new Intent(getActivity(), MainSettingActivity.class);
			startActivity(intent);
			DataManager.getInstance().sendStat("hdk.cnt");
			DataManager.getInstance().sendStat("hdk.set");
			flag = true;
			break;
		case R.id.menu_login:
			// Login goes through the hosting BaseFragmentActivity's controller with request code
			// 600 and is skipped when that controller is null; the stats are sent either way.
			Controller controller = ((BaseFragmentActivity) getActivity()).getController();
			if (controller != null)
				controller.startLoginForResult(getActivity(), 600);
			DataManager.getInstance().sendStat("hdk.cnt");
			DataManager.getInstance().sendStat("hdk.login");
			flag = true;
			break;
		case R.id.menu_logout:
			// Logout opens NLoginInfoActivity for a result with request code 1, and the result is
			// delivered to this fragment.
			startActivityForResult(new Intent(getActivity(), NLoginInfoActivity.class), 1);
			DataManager.getInstance().sendStat("hdk.cnt");
			DataManager.getInstance().sendStat("hdk.logout");
			flag = true;
			break;
		case R.id.menu_layout_add_pick:
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Performs the save and returns true only when panelController.saveLayoutImage(s) succeeds. A
	 * disabled save button shows no_need_to_save, a missing layoutView shows the fill-all-photos
	 * alert, and a failed save shows image_editor_save_failed; all three cases return false.
	 */
	@Override
	public final boolean containsPicture(String s) {
		boolean flag = false;
		if (!saveButton.isEnabled())
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					Toast.makeText(getActivity(), R.string.no_need_to_save, Toast.LENGTH_SHORT).show();
				}
			});
		else if (!isLayoutViewReady()) {
			if (menuState == 4)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						AlertDialog alertDialog = (new android.app.AlertDialog.Builder(
								getActivity())).setTitle(R.string.after_filling_all_photos_title).setMessage(
								R.string.after_filling_all_photos_message).setPositiveButton(
								R.string.image_editor_alert_ok, null).create();
						// Falls back to the no_need_to_save toast if the builder gave null.
						if (alertDialog != null)
							alertDialog.show();
						else
							Toast.makeText(getActivity(), R.string.no_need_to_save, Toast.LENGTH_SHORT).show();
					}
				});
		} else if (!panelController.saveLayoutImage(s))
			Toast.makeText(getActivity(), R.string.image_editor_save_failed, Toast.LENGTH_SHORT).show();
		else
			flag = true;
		return flag;
	}

	@Override
	public final boolean hasPictures() {
		// Always true, so while this fragment is the activity's pictureFragment,
		// LayoutTabsAdapter.onTabChanged never shows dialog 3 for it.
		return true;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		pictures.clear();
		// editor and panelController are set to null after release, so the null checks in onResume
		// and onPause skip them until onCreateView builds new ones.
		if (editor != null) {
			editor.release();
			editor = null;
		}
		if (panelController != null) {
			panelController.release();
			panelController = null;
		}
	}

	@Override
	public final void onPause() {
		if (editor != null)
			editor.pause();
		super.onPause();
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void onLayoutLoaded() {
		int i = 0;
		// Slot i gets images[i] in list order; for example, three URIs fill slots 0, 1 and 2. The
		// Handler below uses the calling thread's looper and dismisses dialog 2 after 1000 ms if
		// the fragment is still attached.
		for (Iterator<?> iterator = images.iterator(); iterator.hasNext(); i++) {
			Uri uri = (Uri) iterator.next();
			editor.setImage(i, uri);
		}

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public final void run() {
				if (getActivity() != null)
					getActivity().dismissDialog(2);
			}
		}, 1000L);
	}

	@Override
	public final void onImageReplaced() {
		// The slot is cleared at once; the new URI from images is set on the UI thread only if
		// itemPos is 0 or more, and then itemPos goes back to -1.
		editor.setImage(itemPos, null);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (itemPos >= 0) {
					editor.setImage(itemPos,
							images.get(itemPos));
					itemPos = -1;
				}
			}
		});
	}

	@Override
	public final void onLayoutSelected(int i) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run() {
			}
		});
	}

	/**
	 * Replaces the image at index i, or adds it at i when i equals the list size. The slot is then
	 * marked for reload by onImageReplaced.
	 */
	public final void replaceImage(int i, Uri uri) {
		// An index above images.size() makes ArrayList.add throw IndexOutOfBoundsException.
		// Example: with 3 images, i = 1 replaces the second one and i = 3 appends a fourth.
		if (i < images.size())
			images.remove(i);
		images.add(i, uri);
		itemPos = i;
	}

	@Override
	public final void updatePictures(int i, List<PictureInfoVO> list) {
	}

	@Override
	public final void setPictures(List<PictureInfoVO> list) {
	}
}
