/*
 * Turns a parsed grid layout root into a bordered view tree: one parent item sized to the info's
 * area inside its padding and styled from the root, with a child for each GView element.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.graphics.Rect;

import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.GridElementFactory;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.ScaleType;
import com.nhn.android.ncamera.view.common.widget.gridview.scaled.BorderedScaledItem;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

public class XmlGridElementFactory implements GridElementFactory<DrawContext> {
	private static final String TAG = XmlGridElementFactory.class.getSimpleName();

	@Override
	public final PolygonNode<DrawContext> createNode(GRootView root, GridViewInfo<DrawContext> info) {
		// A null root yields null rather than an empty node.
		if (root != null) {
			Rect padding = info.getPadding();
			// Width and height exclude padding: width 720 with left and right padding 10 gives
			// 700.
			BorderedScaledItem view = new BorderedScaledItem(info, new Rect(0, 0, info.getWidth() - padding.left - padding.right, info.getHeight()
					- padding.top - padding.bottom));

			view.disableIntercept();
			view.setAlignment(root.getBackgroundColor());
			view.setPadding(root.getPadding());
			view.setSize((int) root.getBoarderWidth(), root.getBoarderColor());

			// Ids run 0, 1, 2 over GView elements only, in list order, so other node types leave
			// no gaps.
			int viewId = 0;
			for (XmlNode node : root.getElements()) {
				if (node instanceof GView) {
					GView xmlElement = (GView) node;
					BorderedScaledItem child = new BorderedScaledItem(info, view, xmlElement);
					// Every child stretches with FIT_XY and receives the fixed ARGB value
					// 0xCC000000 through setAlignment.
					child.setScaleType(ScaleType.FIT_XY);
					child.setAlignment(0xCC000000);
					child.setViewId(viewId++);
					view.addChild(child);
				}
			}
			return view;
		}
		return null;
	}
}
