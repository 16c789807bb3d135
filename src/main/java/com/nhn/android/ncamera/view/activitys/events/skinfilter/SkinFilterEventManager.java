/*
 * Decides when the skin filter event's popups and banner should appear, and sends the event
 * participation request for a chosen filter. Period checks build a SkinFilterEventConfig for the
 * current server and compare times against its start and end dates, with the end day counted in
 * full. Times stored through SettingsManager decide whether a dialog was already shown in this
 * period or the banner closed this week. requestEventCheck validates its arguments, maps a filter
 * id to a name, and starts one shared background task that calls SkinFilterEventShareHelper and
 * reports to a SkinFilterResultListener.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.events.EventManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/** 스킨 필터 이벤트 매니저 */
public class SkinFilterEventManager<EventObject, EventPageParams> extends EventManager<EventObject, EventPageParams> {

	private static final String TAG = SkinFilterEventManager.class.getSimpleName();

	/**
	 * Static and guarded by lock, so at most one request runs across all instances; onPostExecute
	 * clears it, which allows the next request.
	 */
	static AsyncTask checkTask;
	private static Object lock = new Object();

	/**
	 * 스킨 필터 각 명칭
	 */
	private static final HashMap<Integer, String> stickerNames = new HashMap<Integer, String>();
	static {
		// 아름
		stickerNames.put(67, "beauty");
		// 화사
		stickerNames.put(68, "sweet");
		// 선명
		stickerNames.put(66, "bright");
	}

	/**
	 * @param args
	 *            String 이름, int 스킨필터 id(66,67,68)
	 */
	public static boolean isEventActive(Object... args) {
		// Expects a non-empty name String, then an Integer filter id; wrong types are caught and
		// give false, and a known id with a name yields the login state.
		if (args == null || args.length < 2) {
			return false;
		}

		String currentName;
		try {
			currentName = (String) args[0];
			int currentId = (Integer) args[1];
			if (!isValidStickerType(currentId)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return TextUtils.isEmpty(currentName) ? false : DataManager.isLoggedIn();
	}

	public final boolean requestEventCheck(EventObject... args) {
		// The slots are user id, app version, filter (an Integer id looked up in stickerNames, or
		// a String name used directly), and a SkinFilterResultListener that may be null.
		if (args == null || args.length < 4) {
			return false;
		}

		String userId = (String) args[0];
		String version = (String) args[1];
		EventObject filter = args[2];
		if (filter == null) {
			return false;
		}

		String effectName = null;
		if (filter instanceof Integer) {
			// An id not in the map gives null, which the empty check below rejects.
			effectName = stickerNames.get(filter);
		} else if (filter instanceof String) {
			effectName = (String) filter;
		}
		SkinFilterResultListener listener = (SkinFilterResultListener) args[3];

		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		if (TextUtils.isEmpty(version)) {
			return false;
		}
		if (TextUtils.isEmpty(effectName)) {
			return false;
		}

		// 이벤트 공유 요청 시작
		startCheckTask(userId, version, effectName, listener);
		return true;
	}

	private boolean startCheckTask(String userId, String version, String filter, final SkinFilterResultListener listener) {
		synchronized (lock) {
			// A request made while another is still pending starts nothing and returns false.
			if (checkTask == null) {

				checkTask = new AsyncTask() {
					@Override
					protected Object doInBackground(Object... args) {
						if (args == null || args.length < 3) {
							return false;
						}
						String userId = (String) args[0];
						String version = (String) args[1];
						String effectName = (String) args[2];
						if (TextUtils.isEmpty(userId)) {
							return false;
						}
						if (TextUtils.isEmpty(version)) {
							return false;
						}
						if (TextUtils.isEmpty(effectName)) {
							return false;
						}
						return SkinFilterEventShareHelper.shareEventRequest(userId, version, effectName);
					}

					@Override
					protected void onPostExecute(Object result) {
						// A null result counts as failure; otherwise the Boolean from
						// doInBackground is used.
						boolean resultFlag = false;
						if (result != null) {
							resultFlag = (Boolean) result;
						}
						// onPostExecute runs on the main thread, so the listener is called there
						// after the slot is freed.
						checkTask = null;
						if (listener != null) {
							listener.onResult(resultFlag);
						}
					}
				};
				checkTask.execute(userId, version, filter);
				return true;
			}
		}
		return false;
	}

	public static int getBadgeResId() {
		return R.drawable.event_badge;
	}
	
	public static boolean isWithinEventPeriod(Context context) {
		SkinFilterEventConfig config = new SkinFilterEventConfig(context);
		return isTimeInRange(config.startDate, config.endDate, System.currentTimeMillis());
	}
	
	public static boolean shouldShowEventPopup(Context context) {
		SkinFilterEventConfig config = new SkinFilterEventConfig(context);
		String startDate = config.startDate;
		String endDate = config.endDate;
		Long lastOpenTime = SettingsManager.getInstance(context).getSkinFilterEventPref().getLoginDialogDate();

		if (isWithinEventPeriod(context)) {
			// True only when now is inside the event period and the last login dialog time is not,
			// meaning the dialog has not been opened during this period yet.
			if (!isTimeInRange(startDate, endDate, lastOpenTime)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidStickerType(int id) {
		// Only the ids 66, 67 and 68 pass.
		return id < 0 ? false : stickerNames.containsKey(id);
	}

	public static boolean isEventNotShownSince(Context context) {
		long lastCheckTime = SettingsManager.getInstance(context).getSkinFilterEventPref().getEventResultDialogDate();
		SkinFilterEventConfig config = new SkinFilterEventConfig(context);
		String startDate = config.startDate;
		String endDate = config.endDate;

		if (isWithinEventPeriod(context)) {
			if (!isTimeInRange(startDate, endDate, lastCheckTime)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNewWeekForEvent(Context context) {
		long lastPopupTime = SettingsManager.getInstance(context).getSkinFilterEventPref().getCloseEventBannerDate();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastPopupTime);

		int oldWeekValue = cal.get(Calendar.WEEK_OF_YEAR);
		int currentWeekValue = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

		if (isWithinEventPeriod(context)) {
			// Compares only week-of-year numbers, so this is true when the banner was last closed
			// in a different week from the current one, within the event period.
			if (oldWeekValue == 0 || oldWeekValue != currentWeekValue) {
				return true;
			}
		}
		return false;
	}

	private static long parseDateMillis(String strDate) {
		long millis = 0;

		try {
			Logger.debug(TAG, "strDate=" + strDate);
			// Parses yyyy-MM-dd as local midnight at the start of that day; on a parse error the
			// result stays 0.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			millis = df.parse(strDate).getTime();
		} catch (ParseException e) {
			Logger.error(TAG, e.toString());
		}

		return millis;
	}

	private static boolean isTimeInRange(String startDate, String endDate, long currentTime) {
		Long startTime = parseDateMillis(startDate);
		Long endTime = parseDateMillis(endDate);

		// Start and end are both midnights, so adding 86,400,000 ms makes the whole end day count;
		// a time exactly at the following midnight still passes because the bound is inclusive.
		endTime += 24 * 60 * 60 * 1000;		// + 1 day;

		Logger.debug(TAG, "currentTime = " + currentTime + ", startTime = " + startTime + ", endTime = " + endTime);

		return (startTime <= currentTime && currentTime <= endTime);
	}
}
