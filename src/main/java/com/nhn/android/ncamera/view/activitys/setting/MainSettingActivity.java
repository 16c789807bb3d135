/*
 * Settings screen that shows each stored camera preference as a control and writes every user
 * change straight back. Every control gets its stored value before its listener is attached, so
 * filling the screen never writes anything back. The timer setting spans two preferences, an
 * on/off flag and a number of seconds, and the radio group maps one button to and from that pair.
 */
package com.nhn.android.ncamera.view.activitys.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.CameraPref;
import com.nhn.android.ncamera.model.datamanager.prefs.NaverPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.ndrive.NdriveLoginHelper;

/**
 * 설정 화면: timer, touch shot, grid guide, confirm and filter after the shot, auto backup,
 * sending over the mobile network and the location in photos. Each change is written to the
 * preferences at once.
 */
public class MainSettingActivity extends Activity {

	/**
	 * Holds every setting on this screen except the grid guide, which lives in cameraPref.
	 */
	NaverPref naverPref;
	CameraPref cameraPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_setting);

		SettingsManager settings = SettingsManager.getInstance(getApplicationContext());
		naverPref = settings.getNaverPref();
		cameraPref = settings.getCameraPref();

		RadioGroup timer = (RadioGroup) findViewById(R.id.setting_timer_group);
		timer.check(timerButtonId());
		timer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.setting_timer_3) {
					setTimer(3);
				} else if (checkedId == R.id.setting_timer_5) {
					setTimer(5);
				} else if (checkedId == R.id.setting_timer_10) {
					setTimer(10);
				} else {
					// Turning the timer off clears only the flag, so the stored seconds remain for
					// the next read of getTimerTime.
					naverPref.setUseTimerMode(false);
				}
			}
		});

		bind(R.id.setting_touch_shot, naverPref.isUseTouch(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				naverPref.setUseTouch(checked);
			}
		});
		bind(R.id.setting_grid_guide, cameraPref.isGridGuideMode(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				cameraPref.setGridGuideMode(checked);
			}
		});
		bind(R.id.setting_confirm_after_shot, naverPref.isConfirmAfterShoot(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				naverPref.setConfirmAfterShoot(checked);
			}
		});
		bind(R.id.setting_filter_after_shot, naverPref.isGotoFilterAfterShoot(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				naverPref.setGotoFilterAfterShoot(checked);
			}
		});
		bind(R.id.setting_auto_backup, naverPref.isAutoBackup(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Unchecking, or checking while signed out, only stores the flag.
				naverPref.setAutoBackup(checked);
				// the backup needs the user's NDrive info; a failure is told in its dialog
				if (checked && DataManager.isLoggedIn()) {
					new NdriveLoginHelper(MainSettingActivity.this).verifyLoginWithErrors();
				}
			}
		});
		bind(R.id.setting_send_mobile_network, naverPref.isAvailableSend3g(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				naverPref.setAvailableSend3g(checked);
			}
		});
		bind(R.id.setting_use_gps, naverPref.isUseGps(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				naverPref.setUseGps(checked);
			}
		});

		((TextView) findViewById(R.id.setting_video_type)).setText(getString(R.string.setting_video_type, naverPref.getVideoType()));
	}

	/**
	 * Sets the flag and the seconds together, so a chosen time always comes with timer mode on.
	 */
	private void setTimer(int seconds) {
		naverPref.setUseTimerMode(true);
		naverPref.setTimerTime(seconds);
	}

	/**
	 * Reverses the listener's mapping. With timer mode off it picks the off button; 5 and 10 get
	 * their buttons, and any other stored time gets the 3-second button. A stored 7, for example,
	 * shows as 3 until the user picks again.
	 */
	private int timerButtonId() {
		if (!naverPref.isUseTimerMode()) {
			return R.id.setting_timer_off;
		}
		switch (naverPref.getTimerTime()) {
		case 5:
			return R.id.setting_timer_5;
		case 10:
			return R.id.setting_timer_10;
		default:
			return R.id.setting_timer_3;
		}
	}

	/**
	 * The id must name a CheckBox in activity_main_setting, or the cast throws.
	 */
	private void bind(int id, boolean value, CompoundButton.OnCheckedChangeListener listener) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(value);
		box.setOnCheckedChangeListener(listener);
	}
}
