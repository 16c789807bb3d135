/*
 * Keeps notice-scheduling state: a network-failure flag, a per-install random minute, a community
 * notice sequence and the time a notice was last shown. shouldShowNotice compares that last time
 * with the most recent slot at 14:mm or 20:mm, where mm is the stored minute. recordNotiTime
 * should be called after a notice is shown so the same slot is not reported twice.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;

import com.nhn.android.ncamera.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 카메라 noti 에 관한 설정</br>
 */
public final class CameraNoticePref extends BasePref {

	private static final String TAG = "CameraNoticePref";

	CameraNoticePref(Context context) {
		super(context, "pref_key_camera_notice");
	}

	// 최근 네트워크 실패 내역 유무
	private static final String KEY_NETWORK_FAIL_history = "key_network_fail_history";

	public final boolean isNetworkFailHistory() {
		return getBoolean(KEY_NETWORK_FAIL_history);
	}

	public final void clearNetworkFailHistory(){
		setBoolean(KEY_NETWORK_FAIL_history, false);
	}
	
	public final void markNetworkFail() {
		setBoolean(KEY_NETWORK_FAIL_history, true);
	}

	// 노티 시간을 랜덤하게 분산시키는 분(0~59) 값.
	private static final String KEY_TIME_VARIATION = "key_time_variation";

	public final int getTimeVariation() {
		// The -1 default marks a first call. Any value outside 0 to 59 is replaced by a fresh
		// random minute, which is saved so later calls reuse it.
		int var = getInt(KEY_TIME_VARIATION, -1);
		if (var < 0 || var >= 60) {
			Random ranval = new Random(System.currentTimeMillis());
			var = ranval.nextInt(60);
			setInt(KEY_TIME_VARIATION, var);
		}

		return var;
	}

	private static final String KEY_COMMUNITY_NOTICE_SEQ = "key_community_notice_seq";	

	public final int getCommunityNoticeSeq() {
		return getInt(KEY_COMMUNITY_NOTICE_SEQ, 0);
	}

	public final void setCommunityNoticeSeq(int value) {
		setInt(KEY_COMMUNITY_NOTICE_SEQ, value);
	}	

	// 마지막으로 노티를 보여준 시간.
	private static final String KEY_PREFIX_LAST_NOTI_TIME = "key_prefix_last_noti_time";
	public final boolean shouldShowNotice() {
		// 기본 14h 와 20h 에 보여준다.
		// 그 사이에 노티가 보여진 적이 없다면 바로 보여준다.
		// 현재 시간이 기준 시간에 기반해서 노티를 보여줘야하는 시간인가? 이미 보여줬다면 false 를 리턴한다.
		int timeVariantForToday = getTimeVariation();
		long currentTime = new Date().getTime();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		cal.set(Calendar.HOUR_OF_DAY, 20);
		cal.set(Calendar.MINUTE, timeVariantForToday);
		formatTime(cal.getTimeInMillis());
		long preferedNotiTime;
		// Example with minute 25: at 21:00 the slot is 20:25 today, and at 15:00 it is 14:25
		// today. At 09:00 neither has passed, so 14:25 minus 18 hours gives 20:25 yesterday.
		if (currentTime > cal.getTimeInMillis()) {
			preferedNotiTime = cal.getTimeInMillis();
		} else {
			cal.set(Calendar.HOUR_OF_DAY, 14);
			formatTime(cal.getTimeInMillis());
			if (currentTime > cal.getTimeInMillis()) {
				preferedNotiTime = cal.getTimeInMillis();
			} else {
				cal.add(Calendar.HOUR, -18);
				formatTime(cal.getTimeInMillis());
				preferedNotiTime = cal.getTimeInMillis();
			}
		}
		
		long lastNotiTime = getLong(KEY_PREFIX_LAST_NOTI_TIME);
		// 마지막 노티 기록 시간이 없으면 현재 시간으로 기록한다.
		if (0 == lastNotiTime) {
			lastNotiTime = new Date().getTime();
			setLong(KEY_PREFIX_LAST_NOTI_TIME, lastNotiTime);
		}

		Logger.log(TAG, "lastNotiTime = ");
		formatTime(lastNotiTime);
		Logger.log(TAG, "expectedNotiTime = ");
		formatTime(preferedNotiTime);
		
		// True only when no notice has been recorded since the chosen slot began.
		return lastNotiTime < preferedNotiTime;
	}

	public final void recordNotiTime() {
		setLong(KEY_PREFIX_LAST_NOTI_TIME, System.currentTimeMillis());
	}

	/**
	 * Used for logging; callers ignore the returned string.
	 */
	private static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String temp = format.format(cal.getTime());
		Logger.log(TAG, temp);
		return temp;
	}

}
