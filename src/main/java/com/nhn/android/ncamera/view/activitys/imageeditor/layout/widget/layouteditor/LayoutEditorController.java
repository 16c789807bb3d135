/*
 * Drives an editable photo layout drawn as a tree of polygon nodes, with one root child per cell
 * and change buttons under the cells. A tap on a change button opens the album to pick that cell's
 * image. A long press starts a drag in which a copy of the cell follows the finger, and lifting it
 * over another cell swaps the two cells' images. setGridViewHolder must run first, since info and
 * controller come from it, and createFactory points LayoutViewBuilder's listener here.
 * saveLayoutImage renders the tree into a bitmap bounded by available memory and writes it as a
 * JPEG.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout.widget.layouteditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.view.activitys.album.AlbumActivity;
import com.nhn.android.ncamera.view.common.widget.gridview.BaseGridView;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewHolder;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.GridElementFactory;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.Polygon;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.ScaleType;
import com.nhn.android.ncamera.view.common.widget.gridview.scaled.BorderedScaledItem;

import java.util.ArrayList;

public final class LayoutEditorController extends BaseGridView<GridViewHolder<DrawContext>> {

	private LayoutViewBuilder viewBuilder = new LayoutViewBuilder();

	/**
	 * True from a long press until the next ACTION_UP. While it is set, onTouchEvent handles
	 * touches itself instead of dispatching them.
	 */
	private boolean isDragging = false;

	/**
	 * A private copy of the previous drag event, used for each move's delta. It is recycled when
	 * it is replaced and when the drag ends.
	 */
	private MotionEvent lastMotionEvent = null;

	/**
	 * The cell the drag started on; on drop it receives the target's image.
	 */
	private PolygonNode<DrawContext> draggingNode = null;

	protected final Activity activity;

	public LayoutEditorController(Activity activity) {
		this.activity = activity;
	}

	public final void loadLayout(int layoutResId) {
		inflate(layoutResId);
	}

	@Override
	public final void onNodeSelected(PolygonNode clickedNode, PolygonNode cellNode) {
		// the change button of a cell (-65535) opens the album to pick a new image for that cell
		if (clickedNode.getViewId() == -65535) {
			Intent intent = new Intent(this.info.getContext(), AlbumActivity.class);
			intent.setAction("android.intent.action.GET_CONTENT");
			intent.setPackage("com.nhn.android.ncamera");
			intent.setType("image/*");
			// The cell index is ORed into the request code, so a result for request 4098 belongs
			// to cell 2.
			this.activity.startActivityForResult(intent, 4096 | cellNode.getViewId());
		}
	}

	/**
	 * A long press on a cell starts its drag: a copy of the cell (-65534) is added as the last child
	 * and every following touch goes to onTouchEvent until the finger lifts.
	 */
	@Override
	public final void onNodeLongPressed(PolygonNode pressedNode, PolygonNode cellNode, MotionEvent event) {
		// change buttons (-65535) are not dragged
		if (pressedNode.getViewId() < 0) {
			return;
		}
		Rect bounds = pressedNode.getBounds();
		Polygon shape = new Polygon();
		// Shifts the outline so its bounding box starts at the origin. A point at (150, 220) in a
		// cell whose bounds start at (100, 200) becomes (50, 20).
		for (PointF point : pressedNode.copyPolygon().getPoints()) {
			shape.addPoint(point.x - bounds.left, point.y - bounds.top);
		}
		BorderedScaledItem copy = new BorderedScaledItem(this.info, this.currentNode, shape, 0);
		// the copy is laid out at the parent's top left; it is moved over the pressed cell
		Rect placed = copy.getBounds();
		copy.translate(bounds.left - placed.left, bounds.top - placed.top);
		copy.setViewId(-65534);
		copy.setScaleType(ScaleType.FIT_XY);
		copy.setCell(pressedNode.getCell());
		this.currentNode.addChild(copy);
		this.draggingNode = pressedNode;
		// The event is copied because the framework may reuse the instance it passed in after
		// dispatch.
		this.lastMotionEvent = MotionEvent.obtain(event);
		this.isDragging = true;
		this.info.notifyChanged();
	}

	public final boolean onTouchEvent(MotionEvent event) {
		if (!isDragging) {
			return dispatchTouch(event);
		} 

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				long timeStamp = System.currentTimeMillis();
				// cancel event handed to the layer once the drag ends
				MotionEvent cancelEvent = MotionEvent.obtain(timeStamp, timeStamp, 3, 0.0F, 0.0F, 1.0F, 0.05F, 0, 0.0F, 0.0F, 0, 0);

				// onNodeLongPressed added the copy last, so it is the final child.
				int draggingCellIndex = this.currentNode.getChildren().size() - 1;
				PolygonNode<DrawContext> targetCell = null;
				ArrayList cells = this.currentNode.getChildren();
				PolygonNode<DrawContext> cell;
				for (int loop = 0, cellSize = cells.size() ; loop < cellSize; ++loop) {
					cell = (PolygonNode<DrawContext>) cells.get(loop);
					int viewId = cell.getViewId();
					// skip change buttons (-65535) and the dragged copy (-65534)
					if (viewId == -65535 || viewId == -65534) {
						continue;
					}

					// The first cell whose outline contains the lift point wins. A drop outside
					// every cell leaves targetCell null, and nothing is swapped.
					if (cell.copyPolygon().containsPoint(event.getX(), event.getY())) {
						targetCell = cell;
						break;
					}
				}


				PolygonNode<DrawContext> draggingCell = (PolygonNode<DrawContext>) this.currentNode.getChildren().get(draggingCellIndex);
				boolean isNeedAnimation = false;
				// Cell ids are indices, so a drop on the dragged cell swaps nothing. The order
				// matters: the dragged cell takes the target's image first, then the target takes
				// the original image, which the copy kept since the long press, so no temporary is
				// needed.
				if (targetCell != null && targetCell.getViewId() != this.draggingNode.getViewId()) {
					this.draggingNode.setCell(targetCell.getCell());
					targetCell.setCell(draggingCell.getCell());
					isNeedAnimation = true;
				}

				// animation
				if (isNeedAnimation) {
					// Grows the target from half size to full size around its center over 500 ms.
					Animation drawingAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, targetCell.copyPolygon().getCenter().x, targetCell.copyPolygon().getCenter().y );
					drawingAnimation.setDuration(500L);
					drawingAnimation.setInterpolator(new DecelerateInterpolator());
					targetCell.setAnimation(drawingAnimation);
					targetCell.resetAnimation();
				}

				// reset item added dragging
				if (targetCell != null) {
					targetCell.setPinchEnabled(false);
				}
				this.currentNode.removeChild(draggingCellIndex);
				this.isDragging = false;
				this.currentNode.dispatchTouch(cancelEvent);
				this.info.notifyChanged();
				if (this.lastMotionEvent != null) {
					this.lastMotionEvent.recycle();
					this.lastMotionEvent = null;
				}
				break;

			// Cancel and down events are swallowed during a drag, so the copy stays until the next
			// ACTION_UP.
			case MotionEvent.ACTION_CANCEL:
				break;

			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				handleDragMove(event);
				break;
		}

		return true;
	}

	private void handleDragMove(MotionEvent event) {
		if (this.lastMotionEvent == null) {
			return;
		}
		this.currentNode.getChildren().size();
		float deltaX = event.getX() - this.lastMotionEvent.getX();
		float deltaY = event.getY() - this.lastMotionEvent.getY();
		ArrayList cells = this.currentNode.getChildren();
		// The copy moves by the delta since the last event, so a move from x 100 to x 112 shifts
		// it 12 pixels right. Every other child has pinch on only while the finger is over it.
		for (int j = 0; j < cells.size(); j++) {
			PolygonNode<DrawContext> cell = (PolygonNode<DrawContext>) cells.get(j);
			if (cell.getViewId() == -65534) {
				cell.translate(deltaX, deltaY);
			} else {
				boolean isContains = cell.copyPolygon().containsPoint(event.getX(), event.getY());

				cell.setPinchEnabled(isContains);
			}
		}
		
		this.lastMotionEvent.recycle();
		this.lastMotionEvent = MotionEvent.obtain(event);
	}

	public final void setGridViewHolder(GridViewHolder<DrawContext> gridViewHolder) {
		this.controller = gridViewHolder;
		this.info = this.controller.getGridInfo();
	}

	@Override
	protected final GridElementFactory<DrawContext> createFactory() {
		this.viewBuilder.editor = this;
		return this.viewBuilder;
	}

	public final boolean saveLayoutImage(String path) {
		int width = this.info.getWidth();
		int height = this.info.getHeight();
		int[] candidateWidths = new int[8];
		candidateWidths[0] = 1200;
		candidateWidths[1] = 1024;
		candidateWidths[2] = 960;
		candidateWidths[3] = 800;
		candidateWidths[4] = 720;
		candidateWidths[5] = 640;
		candidateWidths[6] = 600;
		candidateWidths[7] = 480;
		Rect targetRect = new Rect();
		long byteCount = 0L;
		long availableMemory = BitmapUtils.getAvailableMemory(this.info.getContext());
		// pixel budget: 80% of the available memory at 4 bytes per ARGB_8888 pixel
		long maxPixels = (long) (availableMemory * 0.8D / 4.0D);
		// Example: a 600 x 800 layout with 4,000,000 bytes available has a budget of 800,000
		// pixels. The sizes 1200 x 1600, 1024 x 1365, 960 x 1280 and 800 x 1066 are all too large,
		// so 720 x 960 is chosen.
		for (int candidateWidth : candidateWidths) {
			int scaledHeight = (int) ((double) candidateWidth * height / width);
			if (candidateWidth * scaledHeight <= maxPixels) {
				byteCount = candidateWidth * scaledHeight * 4;
				targetRect.right = candidateWidth;
				targetRect.bottom = scaledHeight;
				break;
			}
		}

		// no candidate fits: scale the layout size down to the pixel budget
		if (byteCount == 0L) {
			// Scaling both sides by the square root of budget over area keeps the aspect ratio. A
			// 600 x 800 layout with a budget of 120,000 pixels gets a ratio of 0.5 and becomes 300
			// x 400.
			double ratio = Math.sqrt((double) (int) ((long) (availableMemory * 0.8D) / 4L) / (height * width));
			targetRect.right = (int) (width * ratio);
			targetRect.bottom = (int) (ratio * height);
		}

		Bitmap bitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(), Bitmap.Config.ARGB_8888);
		// The linear factor from layout size to bitmap size; 720 x 960 drawn from 600 x 800 gives
		// 1.2.
		float scale = (float) Math.sqrt((float) (targetRect.width() * targetRect.height()) / (this.info.getWidth() * this.info.getHeight()));

		DrawContext drawContext = new DrawContext(bitmap, scale);
		((BorderedScaledItem) this.currentNode).draw(drawContext);

		boolean saved = BitmapUtils.saveJpegToFile(path, bitmap);
		bitmap.recycle();
		return saved;
	}
}
