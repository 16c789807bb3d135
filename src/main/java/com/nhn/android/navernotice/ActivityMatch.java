package com.nhn.android.navernotice;

/**
 * The result of matching stored initialization data against an activity.
 */
enum ActivityMatch {
	/** 해당 액티비티에 대해 초기화된 데이터가 없음. */
	NO_MATCHING_ACTIVITY,
	/** 해당 액티비티에 대해 초기화된 데이터가 있으나 다른 액티비티를 위한 데이터인 경우. */
	OTHER_ACTIVITY
}
