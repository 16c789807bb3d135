package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Canvas;

/**
 * 캔버스에 렌더링 가능한 객체를 정의합니다.
 *
 */
public interface Renderable {
    /**
     * 주어진 캔버스에 렌더링한다.
     *
     * @param canvas 객체를 렌더링할 캔버스
     */
    public void draw(Canvas canvas);
}
