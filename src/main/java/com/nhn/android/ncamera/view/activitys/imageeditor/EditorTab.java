package com.nhn.android.ncamera.view.activitys.imageeditor;

/**
 *
 * TAB에 대한 TAG정보
 *
 */
public enum EditorTab {

	/*****************
	 * 0번째 이미지 효과보정: 회전
	****************/
	ROTATE(0),

	/*****************
	 * 1번째 빈페이지
    ****************/
	EMPTY_1(1),

	/*****************
	 * 2번째 이미지 효과보정: 자르기
	***************/
	CROP(2),

	/*****************
	 * 3번째 빈페이지
	****************/
	EMPTY_2(3),

	/*****************
	 * 4번째 이미지 효과보정: 필터
    ****************/
	FILTER(4),

	/*****************
	 * 5번째 빈페이지
    ****************/
	EMPTY_3(5),

	/*****************
	 * 6번째 이미지 효과보정: 스티커
    ****************/
	STICKER(6),

	/*****************
	 * 7번째 빈페이지
    ****************/
	EMPTY_4(7),

	/*****************
	 * 8번째 이미지 효과보정: 프레임
    ****************/
	FRAME(8);

	/**
	 * tabIndex equals the pager slot; empty pages sit at odd indexes between the real tabs.
	 */
	EditorTab(int index) {
		tabIndex = index;
	}

	/**
	 * 탭 index
	 */
	int tabIndex;

}
