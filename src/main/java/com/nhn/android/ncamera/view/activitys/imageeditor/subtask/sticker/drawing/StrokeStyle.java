package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import java.io.Serializable;

/**
 * 그림판의 브러쉬 디자인을 구성하는 색상과 패턴 정보를 저장합니다.
 */
public class StrokeStyle implements Serializable {
    // 그리기에 사용되는 LineEffect 종류에 따라서, 아래 3가지 색상 중 일부만 사용될 수 있습니다.

    /** 주 색상 (기본값: 투명) */
    public int mainColor = 0;
    /** 안쪽 색상 (기본값: 투명) */
    public int innerColor = 0;
    /** 바깥쪽 색상 (기본값: 투명) */
    public int outerColor = 0;
    /** 그리기 패턴 이미지의 Resource Identifier */
    public int patternResId = 0;
}
