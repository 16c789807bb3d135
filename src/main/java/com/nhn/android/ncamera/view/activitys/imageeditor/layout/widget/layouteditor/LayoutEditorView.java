/*
 * Shows the grid that the controller builds from a layout resource, fills its cells with pictures
 * and forwards touches to the controller. setController and initialize must be called before any
 * layout or picture is loaded, because loadLayout calls the controller without a null check and
 * initialize makes grid changes schedule a redraw. A layout requested before the view is measured
 * is stored in pendingLayout and built from onSizeChanged; pause drops such a request. Each cell
 * holds a texture made from a bitmap no wider than the view, and release frees these textures.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;
import com.nhn.android.ncamera.view.common.widget.gridview.GridLifecycle;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewHolder;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.OnChangeListener;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.scaled.BorderedScaledItem;

/**
 * 레이아웃 편집 뷰: draws the grid of the selected layout with a picture in each cell and hands
 * touches to its controller.
 */
public class LayoutEditorView extends View implements GridViewHolder<DrawContext> {

	private final GridViewInfo<DrawContext> gridInfo = new GridViewInfo<DrawContext>();

	private LayoutEditorController controller;

	private GridLifecycle listener;

	/** a layout asked for before the view had its size */
	private int pendingLayout = 0;

	public LayoutEditorView(Context context) {
		super(context);
	}

	public final void setController(LayoutEditorController controller) {
		this.controller = controller;
	}

	public final void setListener(GridLifecycle listener) {
		this.listener = listener;
	}

	/**
	 * Connects the grid to this view; the view redraws whenever the grid changes.
	 */
	public final void initialize() {
		gridInfo.setView(this);
		gridInfo.setListener(new OnChangeListener() {
			@Override
			public void onChanged() {
				// postInvalidate works from any thread, so the redraw does not depend on which
				// thread the grid reports its change on.
				postInvalidate();
			}
		});
	}

	@Override
	public final GridViewInfo<DrawContext> getGridInfo() {
		return gridInfo;
	}

	/**
	 * Builds the grid of the layout (once the view has its size) and tells the listener.
	 */
	public final void loadLayout(int layoutResId) {
		// Building the grid needs the view size. A size of 0 means the view is not laid out yet,
		// so the request waits for onSizeChanged.
		if (getWidth() == 0 || getHeight() == 0) {
			pendingLayout = layoutResId;
			return;
		}
		pendingLayout = 0;
		controller.loadLayout(layoutResId);
		invalidate();
		if (listener != null) {
			listener.onLayoutLoaded();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Retries the stored request once the size is known; without a controller the id stays
		// pending.
		if (pendingLayout != 0 && controller != null) {
			loadLayout(pendingLayout);
		}
	}

	/**
	 * Shows the picture in the cell with the given index; a null uri empties the cell.
	 */
	public final void setImage(int index, Uri uri) {
		PolygonNode<DrawContext> cell = findCell(index);
		if (cell == null) {
			return;
		}
		// The old texture is detached before it is released, so the cell never points at a freed
		// region, even if the new picture fails to load.
		TextureRegion old = cell.getCell();
		cell.setCell(null);
		if (old != null) {
			old.release();
		}
		if (uri != null) {
			PictureInfoVO picture = new PictureInfoVO(getContext(), uri);
			// The bitmap is no wider than the view or the picture, so a 4000-wide picture in a
			// 1080-wide view loads 1080 wide. An unreadable picture gives 0 and leaves the cell
			// empty. Before the view is measured, the floor of 1 yields a bitmap 1 pixel wide.
			int width = Math.min(picture.getWidth(), Math.max(getWidth(), 1));
			Bitmap bitmap = width > 0 ? picture.loadScaledBitmap(getContext(), width) : null;
			if (bitmap != null) {
				BitmapTexture texture = new BitmapTexture(gridInfo, bitmap);
				cell.setCell(new TextureRegion(texture, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())));
			}
		}
		invalidate();
	}

	private PolygonNode<DrawContext> findCell(int index) {
		if (controller == null || controller.getCurrentNode() == null || index < 0) {
			return null;
		}
		for (Object child : controller.getCurrentNode().getChildren()) {
			PolygonNode<DrawContext> cell = (PolygonNode<DrawContext>) child;
			// Cells are matched by their view id, which is the index callers pass in.
			if (cell.getViewId() == index) {
				return cell;
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only a BorderedScaledItem root is drawn; any other node leaves the view blank.
		if (controller != null && controller.getCurrentNode() instanceof BorderedScaledItem) {
			((BorderedScaledItem) controller.getCurrentNode()).draw(new DrawContext(canvas));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller == null) {
			return super.onTouchEvent(event);
		}
		boolean handled = controller.onTouchEvent(event);
		// Redraws after every event, handled or not, so moves within a cell appear immediately.
		invalidate();
		return handled;
	}

	public final void resume() {
		invalidate();
	}

	public final void pause() {
		pendingLayout = 0;
	}

	/**
	 * Drops the pictures of the cells.
	 */
	public final void release() {
		// Frees the texture of each cell and drops the listener; the controller and the grid stay
		// set.
		if (controller != null && controller.getCurrentNode() != null) {
			for (Object child : controller.getCurrentNode().getChildren()) {
				TextureRegion region = ((PolygonNode<DrawContext>) child).getCell();
				if (region != null) {
					region.release();
				}
			}
		}
		listener = null;
	}
}
