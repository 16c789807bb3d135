/*
 * Renders a small preview of one layout resource. setLayoutResId parses the grid XML once into
 * arrays of polygon points. onDraw maps those percent coordinates into the view, minus a 2dp
 * inset. Each polygon is filled translucently and then outlined at full opacity. A selected view
 * uses a brighter colour and a stronger fill, and setSelected triggers the redraw.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlDeserializer;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPolygon;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPosition;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnail of one layout: the cells of its grid XML drawn as outlines (positions are in percent
 * of the layout); a selected thumbnail is drawn highlighted.
 */
public class LayoutItemView extends View {

	private static final int CELL_COLOR = 0xFFB0B0B8;
	private static final int SELECTED_COLOR = 0xFFFFC000;
	private static final int BACKGROUND_COLOR = 0xFF303038;

	private int layoutResId = 0;

	/** cell polygons as x, y pairs in percent */
	private final List<float[]> cells = new ArrayList<float[]>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LayoutItemView(Context context) {
		super(context);
	}

	public LayoutItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final int getLayoutResId() {
		return layoutResId;
	}

	/**
	 * Reads the cells of the grid XML resource.
	 */
	public final void setLayoutResId(int resId) {
		layoutResId = resId;
		cells.clear();
		// A resource id of 0, or XML whose root is not a GRootView, leaves no cells, so only the
		// background is drawn.
		XmlNode root = resId != 0 ? XmlDeserializer.deserialize(getResources(), resId) : null;
		if (root instanceof GRootView) {
			for (XmlNode node : root.getElements()) {
				if (!(node instanceof GView)) {
					continue;
				}
				// Only GPolygon shapes under GView children count, and every child of a polygon is
				// cast to GPosition.
				for (XmlNode shape : node.getElements()) {
					if (shape instanceof GPolygon) {
						List<XmlNode> positions = shape.getElements();
						float[] points = new float[positions.size() * 2];
						for (int i = 0; i < positions.size(); i++) {
							GPosition position = (GPosition) positions.get(i);
							points[i * 2] = position.getPosX();
							points[i * 2 + 1] = position.getPosY();
						}
						cells.add(points);
					}
				}
			}
		}
		refresh();
	}

	public final void refresh() {
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset is 2dp and also serves as the stroke width, so an outline at the edge still
		// lies inside the view.
		float inset = 2 * getResources().getDisplayMetrics().density;
		float w = getWidth() - inset * 2;
		float h = getHeight() - inset * 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BACKGROUND_COLOR);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(isSelected() ? SELECTED_COLOR : CELL_COLOR);
		paint.setStrokeWidth(inset);
		for (float[] points : cells) {
			Path path = new Path();
			for (int i = 0; i < points.length; i += 2) {
				// Converts percent to pixels: a 100px view at density 2 has an inset of 4 and w of
				// 92, so posX 50 maps to 4 + 46 = 50.
				float x = inset + points[i] * w / 100f;
				float y = inset + points[i + 1] * h / 100f;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			paint.setStyle(Paint.Style.FILL);
			// setAlpha overrides the alpha of the colour, so one colour serves for both the
			// translucent fill and the opaque stroke.
			paint.setAlpha(isSelected() ? 160 : 96);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(255);
			canvas.drawPath(path, paint);
		}
	}
}
