/*
 * Turns a parsed layout description into the node tree that the layout editor draws and touches.
 * createNode makes a bordered root that fills the view inside its padding. It adds one cell per
 * GView, with view ids 0, 1, 2 and so on, and gives each cell a change button for every GButton of
 * type change. Cells and buttons report to editor, which must be set before createNode runs, as
 * LayoutEditorController.createFactory does.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import android.graphics.Rect;

import com.nhn.android.ncamera.view.activitys.camera.widget.grid.GridTextureCache;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.GridElementFactory;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.Polygon;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNodeListener;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.ScaleType;
import com.nhn.android.ncamera.view.common.widget.gridview.scaled.BorderedScaledItem;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GButton;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

public final class LayoutViewBuilder implements GridElementFactory<DrawContext> {

	public PolygonNodeListener editor;

	@Override
	public final PolygonNode<DrawContext> createNode(GRootView rootView, GridViewInfo<DrawContext> gridInfo) {
		if (rootView == null) {
			return null;
		}
		// Example: a 1080 x 1080 view with 20 pixels of padding on each side gives bounds from
		// (20, 20) to (1060, 1060).
		Rect padding = gridInfo.getPadding();
		Rect bounds = new Rect(padding.left, padding.top, gridInfo.getWidth() - padding.right,
				gridInfo.getHeight() - padding.bottom);
		BorderedScaledItem rootElement = new BorderedScaledItem(gridInfo, bounds);
		rootElement.setAlignment(rootView.getBackgroundColor());
		rootElement.setPadding(rootView.getPadding());
		rootElement.setSize((int) rootView.getBoarderWidth(), rootView.getBoarderColor());

		// each GView becomes a cell whose view id is its index among the cells
		int i = 0;
		for (XmlNode node : rootView.getElements()) {
			// Only GView elements advance i, so other root elements never shift cell ids, which
			// LayoutEditorController reads as cell indices.
			if (node instanceof GView) {
				GView cellView = (GView) node;
				BorderedScaledItem cellElement = new BorderedScaledItem(gridInfo, rootElement, cellView);
				cellElement.setScaleType(ScaleType.FIT_XY);
				cellElement.setAlignment(-872415232);
				cellElement.setNodeListener(this.editor);
				cellElement.setViewId(i);
				addChangeButtons(gridInfo, cellElement, cellView);
				rootElement.addChild(cellElement);
				i++;
			}
		}
		return rootElement;
	}

	private void addChangeButtons(GridViewInfo<DrawContext> gridInfo, PolygonNode<DrawContext> cell, GView cellView) {
		for (XmlNode node : cellView.getElements()) {
			if (!(node instanceof GButton)) {
				continue;
			}
			GButton button = (GButton) node;
			if (!"change".equals(button.getType())) {
				continue;
			}
			// A missing texture ends the loop, so this cell gets no further change buttons.
			TextureRegion texture = GridTextureCache.getTexture("R.raw.camera_grid.btn_chage");
			if (texture == null) {
				break;
			}
			// The button's outline is a rectangle the size of its texture, placed in the cell by
			// the button's gravity.
			Polygon shape = new Polygon();
			shape.addPoint(0.0F, 0.0F);
			shape.addPoint(texture.width, 0.0F);
			shape.addPoint(texture.width, texture.height);
			shape.addPoint(0.0F, texture.height);

			BorderedScaledItem changeButton = new BorderedScaledItem(gridInfo, cell, shape, button.getGravity());
			// The id -65535 marks a change button for LayoutEditorController, which opens the
			// album when it is tapped and skips it during drags.
			changeButton.setViewId(-65535);
			changeButton.setCell(texture);
			changeButton.setNodeListener(this.editor);
			// a hidden button is neither drawn nor touched
			changeButton.setDragEnabled(button.getVisible());
			cell.addChild(changeButton);
		}
	}

}
