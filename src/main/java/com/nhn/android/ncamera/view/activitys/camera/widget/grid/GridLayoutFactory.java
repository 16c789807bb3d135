/*
 * Builds a tree of polygon nodes for the camera grid from a parsed layout. createNode makes one
 * root item covering the view minus its padding, then turns each GView element of the root into a
 * child item and gives disabled ones the normal and pressed cell textures. addCloseButton then
 * scans that view's own elements for buttons of type "close" and hangs a texture-sized close
 * button under it. Every side and close-button node receives the listener stored by setContext, so
 * setContext has to be called before createNode.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.grid;

import android.graphics.Color;
import android.graphics.Rect;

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

/**
 * 카메라 그리드 레이아웃 Factory가 원하는 context는 PolygonNodeListener 입니다.
 */
public final class GridLayoutFactory implements GridElementFactory<DrawContext> {

    /**
     * Holds the listener handed to every side and close-button node; set it before createNode,
     * since nodes built earlier keep whatever value it had then.
     */
    private PolygonNodeListener context;

    public final void setContext(PolygonNodeListener context) {
        this.context = context;
    }

    @Override
    public final PolygonNode<DrawContext> createNode(GRootView root, GridViewInfo<DrawContext> vi) {
        // Stays null when root is null, so callers get a null node for a missing layout instead of
        // an empty root.
        BorderedScaledItem rootElement = null;

        if (root != null) {
            // The padding rect holds insets, not coordinates. For example, a width of 1080 with
            // left 10 and right 20 gives a root rect from 10 to 1060.
            Rect rootBounds = vi.getPadding();
            rootElement = new BorderedScaledItem(vi, new Rect(rootBounds.left, rootBounds.top, vi.getWidth()
                    - rootBounds.right, vi.getHeight() - rootBounds.bottom));
            rootElement.disableIntercept();

            rootElement.setAlignment(-1);
            // This is the padding declared on the XML root, applied to the item separately from
            // the view padding already taken out of the bounds.
            rootElement.setPadding(root.getPadding());

            // Only GView entries become sides; any other node type in the root is skipped.
            for (XmlNode node : root.getElements()) {
                if (node instanceof GView) {
                    GView e = (GView)node;

                    BorderedScaledItem e1 = new BorderedScaledItem(vi, rootElement, e);
                    // The listener is read at this moment, so a null context gives the node a null
                    // listener.
                    e1.setNodeListener(context);
                    if (e.getIsEnabled()) {
                        e1.setAlignment(0);
                    } else {
                        e1.setAlignment(-15000543);
                    }

                    // 비활성화된 side면 cell 이미지를 별도로 설정
                    if (!e.getIsEnabled()) {
                        e1.setCells(GridTextureCache.getTexture("R.raw.camera_grid.camera_normal"),
                                GridTextureCache.getTexture("R.raw.camera_grid.camera_press"));
                    }

                    // Close buttons are attached to the side before the side itself is added to
                    // the root.
                    addCloseButton(vi, e1, e);
                    rootElement.addChild(e1);
                }
            }
        }
        return rootElement;
    }
    
    /**
     * type이 "close" 인 button 을 찾아서 추가한다.
     *
     * @param vi viewInfo
     * @param sideElement 상위 side element
     * @param e grid element
     */
    private void addCloseButton(GridViewInfo<DrawContext> vi, PolygonNode<DrawContext> sideElement, GView e) {

        // Each button of type "close" produces its own node, so several close buttons under one
        // side give several children.
        for (XmlNode node : e.getElements()) {
            if (!(node instanceof GButton)) {
                continue;
            }

            GButton button = (GButton)node;
            if (!"close".equals(button.getType())) {
                continue;
            }

            TextureRegion tr = GridTextureCache.getTexture("R.raw.camera_grid.close_normal");

            // Uses break, not continue, because every later close button would look up the same
            // missing texture. With no texture, the side gets no close buttons at all.
            if (tr == null) {
                break;
            }

            // The rectangle matches the texture's size, with corners top-left, top-right,
            // bottom-right and bottom-left. A 40x40 texture gives (0,0), (40,0), (40,40) and
            // (0,40).
            Polygon poly2 = new Polygon();
            poly2.addPoint(0.0f, 0.0f);
            poly2.addPoint(tr.width, 0.0f);
            poly2.addPoint(tr.width, tr.height);
            poly2.addPoint(0.0f, tr.height);

            // The gravity from the button element is passed through so the item can place the
            // button inside its side.
            BorderedScaledItem closeButton = new BorderedScaledItem(vi, sideElement, poly2, button.getGravity());
            closeButton.setViewId(Color.RED);
            closeButton.setScaleType(ScaleType.FIT_XY);
            closeButton.setCell(tr);
            closeButton.setNodeListener(context);
            // Dragging follows the button's visible flag from the XML.
            closeButton.setDragEnabled(button.getVisible());
            sideElement.addChild(closeButton);
        }
    }
}
