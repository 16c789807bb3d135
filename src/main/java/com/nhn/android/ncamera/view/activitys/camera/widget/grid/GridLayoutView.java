/*
 * Shows a tappable grid of cells over the preview. An inner BaseGridView subclass builds the cell
 * nodes from a raw XML resource with GridLayoutFactory, keeps the current root node, and passes
 * touches and node selections back. This view keeps the resource id so a size change or clearCells
 * can build the grid again. It hands each draw's canvas to the nodes through gridInfo and redraws
 * on any change, touch or selection.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.ncamera.view.common.widget.gridview.BaseGridView;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewHolder;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.OnChangeListener;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.GridElementFactory;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNodeListener;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;

/**
 * 레이아웃 샷에서 프리뷰 위에 보이는 그리드. raw 의 그리드 XML 을 {@link GridLayoutFactory}로 노드로 만들어 그리고,
 * 칸을 탭하면 지정된 {@link PolygonNodeListener}에 알린다.<br>
 * 부모를 채우는 뷰이므로, 아직 크기가 없으면 inflate 때 부모의 크기를 쓴다.
 */
public final class GridLayoutView extends View implements GridViewHolder<DrawContext>, OnChangeListener {

    private final GridViewInfo<DrawContext> gridInfo = new GridViewInfo<DrawContext>();

    private final GridController grid = new GridController();

    private final GridLayoutFactory factory = new GridLayoutFactory();

    private PolygonNodeListener nodeListener = null;

    private int layoutResId = 0;

    public GridLayoutView(Context context) {
        super(context);
        // The view, the change listener, the inner grid and the factory are wired to each other
        // here, so the grid is usable as soon as the view exists.
        gridInfo.setView(this);
        gridInfo.setListener(this);
        grid.info = gridInfo;
        grid.controller = this;
        factory.setContext(grid);
    }

    public void setNodeListener(PolygonNodeListener listener) {
        this.nodeListener = listener;
    }

    /**
     * raw 리소스의 그리드 XML 로 칸을 만든다. 이전 칸은 해제된다.
     */
    public void inflate(int rawResId) {
        // A grid added just now has no size until the next layout pass. It fills its parent, so it
        // takes the parent's size at once and its cells, and a capture built from them, get their
        // places now.
        if (getWidth() == 0 && getParent() instanceof View) {
            View parent = (View) getParent();
            layout(0, 0, parent.getWidth(), parent.getHeight());
        }
        // Remembered so that onSizeChanged and clearCells can build the same grid again; 0 stands
        // for no grid.
        layoutResId = rawResId;
        grid.inflate(rawResId);
        invalidate();
    }

    /**
     * 칸을 비운다: 그리드를 XML 에서 다시 만든다.
     */
    public void clearCells() {
        // Uses the last inflated resource, which is 0 after release.
        inflate(layoutResId);
    }

    public GRootView getGridRoot() {
        return grid.getRoot();
    }

    @Override
    public GridViewInfo<DrawContext> getGridInfo() {
        return gridInfo;
    }

    /**
     * viewId 칸에 찍은 이미지를 보여준다. (bitmap 은 복사해서 쓴다)
     */
    public void setCellImage(int viewId, Bitmap bitmap) {
        PolygonNode<DrawContext> root = grid.getCurrentNode();
        // Nothing happens when there is no grid, no bitmap, or no direct child of the root with
        // viewId.
        if (root == null || bitmap == null) {
            return;
        }
        for (PolygonNode<DrawContext> cell : root.getChildren()) {
            if (cell.getViewId() == viewId) {
                // The copy is ARGB_8888 and immutable and belongs to the cell, so the caller keeps
                // ownership of bitmap and may recycle it.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                cell.setCell(new TextureRegion(new BitmapTexture(gridInfo, copy), new Rect(0, 0, copy.getWidth(), copy.getHeight())));
                invalidate();
                // Only the first cell with that viewId gets the image.
                break;
            }
        }
    }

    public void release() {
        grid.release();
        // Clearing the id as well means a later size change does not rebuild the grid.
        layoutResId = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cells are laid out from the view size, so a new size lays them out again.
        if (layoutResId != 0 && w > 0 && h > 0) {
            // A zero width or height, and a released grid, are skipped.
            grid.inflate(layoutResId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PolygonNode<DrawContext> root = grid.getCurrentNode();
        if (root != null) {
            // The canvas of this draw is placed in gridInfo before the root node is reset.
            gridInfo.setElement(new DrawContext(canvas));
            root.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = grid.dispatchTouch(event);
        // Redraws after every touch event, whether it was handled or not.
        invalidate();
        return handled;
    }

    @Override
    public void onChanged() {
        // Change notices from gridInfo redraw the view.
        invalidate();
    }

    /**
     * Supplies this view's factory to BaseGridView and exposes its root. A selection redraws first
     * and then goes to nodeListener, if one is set.
     */
    private final class GridController extends BaseGridView<GridLayoutView> {

        @Override
        protected GridElementFactory createFactory() {
            return factory;
        }

        GRootView getRoot() {
            return rootView;
        }

        @Override
        public void onNodeSelected(PolygonNode node, PolygonNode parent) {
            invalidate();
            if (nodeListener != null) {
                nodeListener.onNodeSelected(node, parent);
            }
        }
    }
}
