/*
 * Image fitting choices. Shape.setRegion maps FIT_CENTER to centered scaling.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element;

/**
 * 이미지 Fitting 모드 정의
 */
public enum FitMode {

    FIT_START(1), FIT_CENTER(2);

    final int value;

    FitMode(int v) {
        value = v;
    }
}
