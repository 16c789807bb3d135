package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 오픈 GL의 View(일반 다각형)를 다루기 위한 다각형 객체
 * 
 */
public final class Polygon {
	private ArrayList<PointF> points = new ArrayList<PointF>();
	private Rect bounds = null;
	private Point center = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object clone() {
		return copy();
	}

	/**
	 * 다각형 점 추가
	 * @param x 추가할 x 좌표값
	 * @param y 추가할 y 좌표값
	 */
	public final void addPoint(final float x, final float y) {
		// Every new point clears the cached bounds and center so they are recomputed.
		points.add(new PointF(x, y));
		bounds = null;
		center = null;
	}

	/**
	 * 다각형 점 모두 삭제
	 */
	public final void clearPoints() {
		// The cached bounds and center are cleared with the points.
		points.clear();
		bounds = null;
		center = null;
	}

	/**
	 * 다각형 복사
	 * @return 복사된 복사본
	 */
	public final Polygon copy() {
		Polygon poly = new Polygon();
		// Shallow copy: a new list holding the same PointF objects, so moving a point in one
		// polygon moves it in the other.
		poly.points = (ArrayList<PointF>)points.clone();
		if(null != bounds) poly.bounds = new Rect(bounds);
		if(null != center) poly.center = new Point(center);
		return poly;
	}

	/**
	 * ray casting 방식으로 점이 다각형 안에 있는지 검사한다.
	 * @param x 터치된 포인트 x 좌표
	 * @param y 터치된 포인트 y 좌표
	 * @return 포인트 포함 여부
	 */
	public final boolean containsPoint(final float x, final float y) {
		final int numPoints = points.size();
		// Fewer than three points enclose no area, so nothing is inside.
		if (numPoints >= 3) {
			int j = numPoints - 1;
			boolean c = false;
			for (int i = 0; i < numPoints; j = i++) {
				final PointF ia = points.get(i);
				final PointF ja = points.get(j);
				// The half-open test counts a vertex lying exactly on the ray only once, and it
				// also skips horizontal edges, so the division below never divides by zero.
				if ((((ia.y < y) && (ja.y >= y)) || ((ja.y < y) && (ia.y >= y)))) {
					final float fx = (ia.x) + (y - ia.y) / (ja.y - ia.y) * (ja.x - ia.x);
					if (fx < x) {
						c = !c;
					}
				}
			}
			return c;
		} else {
			return false;
		}
	}

	/**
	 * Polygon 객체를 x와 y 축으로 이동시킨다.
	 * @param x x축으로 이동할 px값
	 * @param y y축으로 이동할 px값
	 */
	public final void translate(float x, float y) {
		for (PointF p: points) {
			// Cached bounds and center are cleared after the move so they are recomputed.
			p.x += x;
			p.y += y;
		}
		bounds = null;
		center = null;
	}

	
	/**
	 * 무게중심 좌표를 구한다. 
	 * @return x, y 좌표값
	 */
	public final Point getCenter() {

		if (this.center == null) {
			this.center = new Point();
			int numPoints = this.points.size();

			double rx = 0, ry = 0;
			double sum = 0;
			for (int i = 0; i < numPoints; i++) {
				int j = (i + 1) % numPoints;
				PointF ia = points.get(i);
				PointF ja = points.get(j);
				double f = (ia.x * ja.y - ja.x * ia.y);
				sum += f;
				rx += (ia.x + ja.x) * f;
				ry += (ia.y + ja.y) * f;
			}
			// Centroid of a simple polygon from the shoelace sums; if the area is zero, inverse is
			// infinite and the int casts give extreme values.
			double inverse = 1.0 / (sum / 2.0 * 6.0);
			this.center.set((int) (rx * inverse), (int) (inverse * ry));
			return this.center;
		} else {
			return this.center;
		}
	}

	/**
	 * Polygon의 영역만큼의 바운드 객체를 구한다.
	 * @return 점들을 감싸는 사각형의 경계 좌표를 가지고 있는 Rect 객체
	 */
	public final Rect getBounds() {
		if (null == bounds) {
			bounds = new Rect();
			final int numPoints = points.size();
			// Throws when the polygon has no points; coordinates are cut to int, not rounded.
			PointF ia = points.get(0);
			bounds.left = bounds.right = (int) ia.x;
			bounds.top = bounds.bottom = (int) ia.y;
			for (int i = 0; i < numPoints; i++) {
				ia = points.get(i);
				if (ia.x < bounds.left) {
					bounds.left = (int) ia.x;
				}
				if (ia.y < bounds.top) {
					bounds.top = (int) ia.y;
				}
				if (ia.x > bounds.right) {
					bounds.right = (int) ia.x;
				}
				if (ia.y > bounds.bottom) {
					bounds.bottom = (int) ia.y;
				}
			}
		}
		return bounds;
	}

	/**
	 * 다각형의 넓이를 구한다. 넓이가 음수가 나올경우 점들의 순서가 역방향이다.
	 * @return 다각형의 넓이
	 */
	public final double computeArea() {
		int numPoints = this.points.size();

		double sum = 0;
		for (int i = 0; i < numPoints; i++) {
			int j = (i + 1) % numPoints;
			PointF ia = points.get(i);
			PointF ja = points.get(j);

			double f = (ia.x * ja.y - ja.x * ia.y);
			sum += f;
		}
		return sum / 2.0;
	}

	/**
	 * GL drawArray() 함수 등에 다각형 좌표를 그대로 전송하기 위해 사용<br>
	 * (x, y, z 좌표)
	 * @return float[] x, y, z 좌표의 배열
	 */
	public final float[] toVertices3d() {
		final int length = points.size() * 3;
		final float[] ret = new float[length];
		int iter = 0;
		for (PointF p : this.points) {
			ret[iter++] = p.x;
			ret[iter++] = p.y;
			ret[iter++] = 0.0f;
		}
		return ret;
	}

	/**
	 * GL drawArray() 함수 등에 다각형 좌표를 그대로 전송하기 위해 사용<br>
	 * (x, y 좌표)
	 * @return float[] x, y 좌표의 배열
	 */
	public final float[] toVertices2d() {
		final int length = points.size() * 2;
		final float[] ret = new float[length];
		int iter = 0;
		for (PointF p : this.points) {
			ret[iter++] = p.x;
			ret[iter++] = p.y;
		}
		return ret;
	}

	/**
	 * 다각형 좌표를 구한다.
	 * @return ArrayList<PointF> 좌표값 배열 리스트
	 */
	public final ArrayList<PointF> getPoints() {
		return this.points;
	}

	/**
	 * polygon 점들을 문자열로 보여주기 위해 사용(테스트 용)
	 * @return String 문자열화된 polygon의 객체 좌표점들
	 */
	@Override
	public final String toString() {
		StringBuilder s = new StringBuilder();
		s.append("polygon points ------\n");
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.get(i);
			s.append(String.format(">>> %f, %f\n", p.x, p.y));
		}
		return s.toString();
	}
}
