/*
 * Stacks a 40 dp button bar and a mode options view in a row (landscape) or a column (portrait).
 * It wires the four bar buttons to TopOptionClickListener instances, turns flash keys into
 * localized labels through flashLabels, and pushes flash and timer choices to both child views.
 * Touch-shot and timer values come from SettingsManager. The mode view is collapsed 500 ms after
 * construction and before any animation starts.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TopOptionsView extends LinearLayout {

	ModeOptionsView modeView;

	TopOptionsButtonBar buttonBar;

	private String[] labels;

	private Configuration configuration;
	
	/**
	 * "torch" shares the label of "on", so both keys select the same label and bar flash mode 0.
	 */
	public final HashMap<String, String> flashLabels = new HashMap<String, String>();
	

	ArrayList<String> optionKeys = new ArrayList<String>();
	
	SettingsManager settings;

	public TopOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		flashLabels.put("auto", context.getString(R.string.camera_flash_auto));
		flashLabels.put("on", context.getString(R.string.camera_flash_on));
		flashLabels.put("torch", context.getString(R.string.camera_flash_on));
		flashLabels.put("off", context.getString(R.string.camera_flash_off));

		configuration = getResources().getConfiguration();

		settings = SettingsManager.getInstance(getContext().getApplicationContext());
		
		buttonBar = new TopOptionsButtonBar(context, configuration);
		LinearLayout.LayoutParams buttonBarLayoutParams;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			buttonBarLayoutParams = new LinearLayout.LayoutParams(dpToPx(40), LayoutParams.MATCH_PARENT);
			buttonBar.setPadding(0, 0, dpToPx(2.67f), 0);
		} else {
			buttonBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
			buttonBar.setPadding(0, 0, 0, dpToPx(2.67f));
		}
		buttonBarLayoutParams.setMargins(0, 0, 0, 0);
		buttonBar.setLayoutParams(buttonBarLayoutParams);
		
		
		modeView = new ModeOptionsView(context, configuration);
		LinearLayout.LayoutParams modeViewLayoutParams;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			modeViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		} else {
			modeViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		modeViewLayoutParams.setMargins(0, 0, 0, 0);
		modeView.setLayoutParams(modeViewLayoutParams);
		modeView.setPadding(0, 0, 0, 0);

		addView(buttonBar);
		addView(modeView);
		
		// Bar button indices: 0 is flash, 2 is touch shot and 3 is the camera toggle, as used by
		// the setters below.
		buttonBar.setButtonClickListener(0, new TopOptionClickListener(this, 0));
		buttonBar.setButtonClickListener(2, new TopOptionClickListener(this, 2));
		buttonBar.setButtonClickListener(1, new TopOptionClickListener(this, 1));
		buttonBar.setButtonClickListener(3, new TopOptionClickListener(this, 3));

		// 카메라가 두개 이상일 때만 전/후면 토글 기능 사용 (Gingerbread 아래로는 허용)
		setModeEnabled(Build.VERSION.SDK_INT < 9 ? true : CameraController.getCameraCount() > 1);

		// Runs after both child views exist, because it writes into both.
		updateStoredOptions();

		// Deferred by 500 ms so the mode view starts collapsed after the first layout.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				collapse();
				
			}
		}, 500);

	}

	/**
	 * Shows the stored touch-shot and timer settings, which the settings screen changes too.
	 */
	public final void updateStoredOptions() {
		buttonBar.setButtonActive(2, settings.getNaverPref().isUseTouch());

		// 타이머 초 값을 타이머 버튼 인덱스로 변환
		int timerIndex;
		// Example: 5 seconds maps to index 2. Any other value, such as 7, maps to 0, and a
		// disabled timer also forces 0.
		switch (settings.getNaverPref().getTimerTime()) {
		case 3:
			timerIndex = 1;
			break;
		case 5:
			timerIndex = 2;
			break;
		case 10:
			timerIndex = 3;
			break;
		default:
			timerIndex = 0;
			break;
		}
		if (!settings.getNaverPref().isUseTimerMode()) {
			timerIndex = 0;
		}
		buttonBar.setTimerMode(timerIndex);
		modeView.setTimerMode(timerIndex);
	}

	public final void setListener(TopOptionsCallback listener) {
		this.listener = listener;
		
	}
	

	TopOptionsCallback listener;
	
	/**
	 * Labels keep the order of options, so a label's index matches its slot in the mode view; a
	 * key missing from flashLabels adds a null label.
	 */
	public final void setOptions(String[] options) {
		optionKeys.clear();
		for (String key : options) {
			optionKeys.add(flashLabels.get(key));
		}
		
		labels = optionKeys.toArray(new String[optionKeys.size()]);
		if(modeView != null){
			modeView.setLabels(labels);	
		}
		
		

	}
	
	
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the children change state; super is not called, so this view's own enabled flag
		// stays as it was.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Re-anchors the mode view to the bar after each layout pass: the bar's left edge in
		// portrait, its top edge in landscape.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			modeView.setAnchor(buttonBar.getLeft());
		} else {
			modeView.setAnchor(buttonBar.getTop());
		}
	}

	public final void setFlashEnabled(boolean enabled) {
		buttonBar.setButtonVisible(0, enabled);
	}
	/**
	 * When enabled, flash button 0 is shown active, gets no click listener and shows flash mode 3.
	 * When disabled, its listener is restored and the stored flash mode is shown again.
	 */
	public final void setAutoFlashMode(boolean enabled) {
		buttonBar.setButtonActive(0, enabled);
		if(!enabled){
			buttonBar.setButtonClickListener(0, new TopOptionClickListener(this, 0));
			selectFlashMode( settings.getCameraPref().getFlashMode());
		}else{
			buttonBar.setButtonClickListener(0, null);
			buttonBar.setFlashMode(3);
		}
	}	
	public final void setModeEnabled(boolean enabled) {
		buttonBar.setButtonVisible(3, enabled);
	}

	public final void setGridEnabled(boolean enabled) {
		buttonBar.setSelfHighlighted(enabled);
	}
	
	FlashOptionListener flashCallback = new FlashOptionListener(this);
	/**
	 * This field is a FlashSelectListener, which sets the bar's timer mode.
	 */
	FlashSelectListener modeCallback = new FlashSelectListener(this);


	
	/**
	 * Example: "off" gives bar flash mode 2, "on" or "torch" give 0, and "auto" gives 1. The
	 * matching label index is then selected in the mode view. Nothing happens until setOptions has
	 * filled labels.
	 */
	public final void selectFlashMode(String value) {
		String flashMode = flashLabels.get(value);
		int i = 0;
		
		if (flashMode != null && labels != null) {
			if(flashMode.compareTo(getResources().getString(R.string.camera_flash_off)) == 0)
				buttonBar.setFlashMode(2);
			else if(flashMode.compareTo(getResources().getString(R.string.camera_flash_on)) == 0)
				buttonBar.setFlashMode(0);
			else
				buttonBar.setFlashMode(1);
			
			for(String s : labels) {
				if(flashMode.equals(s)){
					modeView.selectLabel(i);
					break;
				}
				i++;
			}
		}
	}

	private int dpToPx(float dp) {
		// Adds 0.5 to round to the nearest pixel: 2.67 dp at density 1.5 gives 4.005 + 0.5, which
		// truncates to 4.
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	
	public final void collapse() {
		modeView.collapse();

	}
	
	/**
	 * Collapses the mode view first, so it never animates in its expanded state.
	 */
	@Override
	public void startAnimation(Animation animation) {
		modeView.collapse();
		super.startAnimation(animation);
	}


}
