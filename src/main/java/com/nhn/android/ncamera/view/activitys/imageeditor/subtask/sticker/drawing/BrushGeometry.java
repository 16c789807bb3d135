package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.View;

/**
 * 드로잉 처리 과정에서 좌표 계산과 픽셀 영역 계산을 담당합니다.
 *
 */
public abstract class BrushGeometry {

    /**
     * 두 좌표를 잇는 선분과 선 굵기로 화면에서 다시 그려야 할 영역을 구합니다. 영역은 뷰 경계 안으로 제한됩니다.
     *
     */
    public static Rect computeDirtyRect(View view, Paint brushSettings, float startX, float startY, float stopX, float stopY, Matrix scale) {
        // Only the X scale is read, so a non-uniform matrix gets a dirty rect sized by the
        // horizontal factor alone.
        float weight = 1;
        if (scale != null) {
            float[] vector = new float[9];
            scale.getValues(vector);
            weight = vector[Matrix.MSCALE_X];
        }
        float strokeWidth = brushSettings.getStrokeWidth() * weight;
        Rect canvas = new Rect();
        // A single point gets a square that reaches one full stroke width on each side, which is
        // twice the radius, leaving margin for blur and shadow.
        if (startX == stopX && startY == stopY) {
            canvas.set((int) (startX - strokeWidth), (int) (startY - strokeWidth), (int) (startX + strokeWidth), (int) (startY + strokeWidth));
        } else {
            canvas.left = startX < stopX ? (int) (startX - strokeWidth) : (int) (stopX - strokeWidth);
            canvas.right = startX < stopX ? (int) (stopX + strokeWidth) : (int) (startX + strokeWidth);
            canvas.top = startY < stopY ? (int) (startY - strokeWidth) : (int) (stopY - strokeWidth);
            canvas.bottom = startY < stopY ? (int) (stopY + strokeWidth) : (int) (startY + strokeWidth);
        }
        // The rect is clamped to 0 and to the view's right and bottom, which are in parent
        // coordinates.
        if (canvas.left < 0) canvas.left = 0;
        if (canvas.right > view.getRight()) canvas.right = view.getRight();
        if (canvas.top < 0) canvas.top = 0;
        if (canvas.bottom > view.getBottom()) canvas.bottom = view.getBottom();
        return canvas;
    }

    /**
     * 입력 Matrix 행렬이 배율을 표현한다고 가정하고, 화면 좌표 인 x 를 확대율로 나눠서 배율을 제거합니다.
     */
    public static float unscaleX(float x, Matrix matrix) {
    	// A null matrix means there is no zoom, so the coordinate passes through unchanged. A
    	// scale of 0 would divide by zero.
    	if (matrix != null) {
	        float[] vector = new float[9];
	        matrix.getValues(vector);
	        return x / vector[Matrix.MSCALE_X];
    	} else {
    		return x;
    	}
    }

    /**
     * 입력 Matrix 행렬이 배율을 표현한다고 가정하고, 화면 좌표 인 y 를 확대율로 나눠서 배율을 제거합니다.
     */
    public static float unscaleY(float y, Matrix matrix) {
    	if (matrix != null) {
	        float[] vector = new float[9];
	        matrix.getValues(vector);
	        return y / vector[Matrix.MSCALE_Y];
    	} else {
    		return y;
    	}
    }

    /**
     * 두 좌표 간의 거리를 산출합니다.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // Squaring makes abs unnecessary, but the result is the same; for example (0,0) to (3,4)
        // gives 5.
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        return FloatMath.sqrt(dx * dx + dy * dy);
    }
}
