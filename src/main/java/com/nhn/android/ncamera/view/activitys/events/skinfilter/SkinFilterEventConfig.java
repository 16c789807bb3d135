package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.content.Context;

import com.nhn.android.ncamera.common.util.DensityUtil;

/** 스킨 필터 이벤트 설정 */
public final class SkinFilterEventConfig {

	/** 이벤트 이름 */
	public String eventName = "";

	/** 이벤트 타입 */
	public int eventType = -1;

	/** 시작 시간 */
	public String startDate = "";

	/** 종료 시간 */
	public String endDate = "";

	/** 랜딩 URL */
	public String landingUrl = "";

	/** 지급 기간 시작날짜 */
	public String phaseStartDate = "";
	/** 지급 기간 종료날짜 */
	public String phaseEndDate = "";

	/** 결과 공지일 */
	public String rewardDate = "";
	/** 결과 종료일 */
	public String rewardEndDate = "";

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public SkinFilterEventConfig(Context context) {
		// 릴리즈 서버 여부
		boolean isRealServer = DensityUtil.isRealServer(context);

		// Dates are yyyy-MM-dd strings parsed by SkinFilterEventManager; endDate is inclusive
		// there because a day is added to it.
		if (isRealServer) {
			eventName = "2013_08_skin_filter_real";
			eventType = 1;

			startDate = "2013-08-22";
			endDate = "2013-09-08";

			phaseStartDate = "2013-08-22";
			phaseEndDate = "2013-08-30";

			rewardDate = "2013-09-02";
			rewardEndDate = "2013-09-08";

			landingUrl = "http://photo.example/event/1307/cameraAppStickerEventForAndroid.html";
		} else {
			eventName = "2013_08_skin_filter_alpha";
			eventType = 1;

			startDate = "2013-08-01";
			endDate = "2013-08-31";

			phaseStartDate = "2013-08-08";
			phaseEndDate = "2013-08-17";

			rewardDate = "2013-08-18";
			rewardEndDate = "2013-08-31";

			landingUrl = "http://dev.photo.example/event/1307/cameraAppStickerEventForAndroid.html";
		}
	}
}
