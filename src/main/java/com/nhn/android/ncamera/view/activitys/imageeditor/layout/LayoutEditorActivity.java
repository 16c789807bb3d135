/*
 * Sets up a tab host and view pager with three tabs: the collage page, an empty placeholder and
 * the strip page. Saving runs on a background task guarded by the saving flag. It writes a
 * timestamped JPEG into the first picture's folder and adds it to the gallery, then either returns
 * it as a result or opens PreviewActivity. Picture replacements come back through
 * onActivityResult, where bit flags in the request code tell collage cells from strip items and
 * update the intent's image_list.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.device.camera.util.ImageFileHelper;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.view.activitys.imageeditor.PlaceholderFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.BaseFragmentActivity;
import com.nhn.android.ncamera.view.activitys.preview.PreviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 여러 장의 사진을 하나로 합치는 편집 화면: the collage page (LAYOUT) and the vertical strip page
 * (LINK) over the pictures of the intent extra "image_list". Saving writes one JPEG beside the
 * first picture.
 */
public class LayoutEditorActivity extends BaseFragmentActivity {

	static final String TAG = LayoutEditorActivity.class.getSimpleName();

	/** the page shown last */
	static LayoutType currentTabType;

	/** the page that saves */
	PictureListFragment pictureFragment;

	TabHost tabHost;
	ViewPager viewPager;
	LayoutTabsAdapter tabsAdapter;
	/**
	 * Read once from the alternate_view extra; when true, the saved file is returned to the caller
	 * instead of opening the preview.
	 */
	boolean alternateView = false;
	/**
	 * Set while a save task runs, so a second tap on save is ignored.
	 */
	boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editor_activity);

		alternateView = getIntent().getBooleanExtra("alternate_view", false);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.pager);

		tabsAdapter = new LayoutTabsAdapter(this, this, tabHost, viewPager);
		tabsAdapter.addTab(tabHost.newTabSpec(LayoutType.LAYOUT.toString()).setIndicator(createTabIndicator(R.string.layout_editor_tab_layout)),
				LayoutEditorFragment.class, buildTabArgs(LayoutType.LAYOUT));
		// The middle tab has an empty indicator view and a null tab type.
		tabsAdapter.addTab(tabHost.newTabSpec("EMPTY").setIndicator(new View(this)), PlaceholderFragment.class, buildTabArgs(null));
		tabsAdapter.addTab(tabHost.newTabSpec(LayoutType.LINK.toString()).setIndicator(createTabIndicator(R.string.layout_editor_tab_link)),
				LinkPictureFragment.class, buildTabArgs(LayoutType.LINK));

		Button saveButton = (Button) findViewById(R.id.image_editor_header_savebtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private Bundle buildTabArgs(LayoutType type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("param_tab_type", type);
		return bundle;
	}

	private View createTabIndicator(int textResId) {
		TextView indicator = new TextView(this);
		indicator.setText(textResId);
		indicator.setGravity(android.view.Gravity.CENTER);
		indicator.setTextColor(0xFFFFFFFF);
		indicator.setBackgroundResource(R.drawable.bg_pop_bottom_selector);
		return indicator;
	}

	/**
	 * Renders the current page into one JPEG off the UI thread (dialog 1), then shows it.
	 */
	final void save() {
		// Nothing happens until a page has set pictureFragment.
		if (saving || pictureFragment == null) {
			return;
		}
		final String path = buildSavingPath();
		if (path == null) {
			Toast.makeText(this, R.string.image_editor_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after the path is known, so a failed path leaves save available.
		saving = true;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showDialog(1);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// The boolean result decides everything after it: the gallery insert, and
				// finishing with the file.
				boolean saved = pictureFragment.containsPicture(path);
				if (saved) {
					ImageFileHelper.insertImageToGallery(getApplicationContext(), path, "image/jpeg", 0, null,
							System.currentTimeMillis());
				}
				return saved;
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				removeDialog(1);
				// On failure the dialog closes and save can be tapped again; no message is shown.
				saving = false;
				if (saved) {
					finishWithSaved(path);
				}
			}
		}.execute();
	}

	/**
	 * @return &lt;folder of the first picture&gt;/&lt;layout|link&gt;_&lt;time&gt;.jpeg
	 */
	private String buildSavingPath() {
		ArrayList<PictureInfoVO> pictures = getIntent().getParcelableArrayListExtra("image_list");
		if (pictures == null || pictures.isEmpty()) {
			return null;
		}
		Uri uri = pictures.get(0).getUri();
		// file Uris give their path directly; other Uris go through the content resolver, and a
		// null result aborts the save with a toast.
		String source = "file".equals(uri.getScheme()) ? uri.getPath()
				: BitmapUtils.getFilePathFromUriSafe(getContentResolver(), uri);
		if (source == null) {
			return null;
		}
		String prefix = pictureFragment instanceof LinkPictureFragment ? "link_" : "layout_";
		// Example: with the first picture in folder F and the strip page current, the path is
		// F/link_ followed by the current millis and .jpeg.
		return new File(new File(source).getParentFile(), prefix + System.currentTimeMillis() + ".jpeg").getAbsolutePath();
	}

	private void finishWithSaved(String path) {
		Logger.info(TAG, "saved " + path);
		if (alternateView) {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		} else {
			Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
			intent.putExtra("fullpath", path);
			intent.putExtra("mime_type", "image/jpeg");
			// With both flags, an existing PreviewActivity in the task is brought to the top and
			// given the intent, and the activities above it close.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}

	final void onLoadStarted() {
		showDialog(2);
	}

	final void onLoadFinished() {
		// dismissDialog keeps dialog 2 for reuse, and it needs onLoadStarted to have shown the
		// dialog first, or it throws.
		dismissDialog(2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Bit 4096 marks a collage cell and is tested first; its low 12 bits give the cell id, so
		// 4096 plus 5 means cell 5.
		if ((requestCode & 4096) != 0) {
			// a cell of the collage asked for another picture
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				int cellId = requestCode & 0xFFF;
				replacePicture(cellId, data.getData());
				if (pictureFragment instanceof LayoutEditorFragment) {
					((LayoutEditorFragment) pictureFragment).replaceImage(cellId, data.getData());
					((LayoutEditorFragment) pictureFragment).onImageReplaced();
				}
			}
		} else if ((requestCode & 0x100) != 0) {
			// an item of the strip asked for another picture
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// The low 8 bits give the strip item's index, so 0x102 means item 2.
				int index = requestCode & 0xFF;
				ArrayList<PictureInfoVO> pictures = replacePicture(index, data.getData());
				if (pictureFragment != null && pictures != null) {
					// The strip page gets the whole updated list along with the changed index.
					pictureFragment.updatePictures(index, pictures);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Puts the new picture in the intent's list, which both pages read.
	 */
	private ArrayList<PictureInfoVO> replacePicture(int index, Uri uri) {
		ArrayList<PictureInfoVO> pictures = getIntent().getParcelableArrayListExtra("image_list");
		// index may equal the list size, which appends; a negative index or anything beyond the
		// size is refused with null.
		if (pictures == null || index < 0 || index > pictures.size()) {
			return null;
		}
		PictureInfoVO picture = new PictureInfoVO(this, uri);
		if (index < pictures.size()) {
			pictures.set(index, picture);
		} else {
			pictures.add(picture);
		}
		// Stored back under image_list so later reads of that extra see the change.
		getIntent().putParcelableArrayListExtra("image_list", pictures);
		return pictures;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			// Neither progress dialog is cancelable, so back cannot close it while work runs.
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage(getString(R.string.dialog_layout_progress_save));
			break;
		case 2:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage(getString(R.string.dialog_layout_progress_working));
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_layout_vertical_size_error)
					.setPositiveButton(R.string.confirm, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
