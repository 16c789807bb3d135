package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerLayoutCallback;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper.StampHelper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.image.StickerImageUtil;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;

import lib.common.util.log.tag.TagLogger;

/**
 * Stamp object
 *
 *
 */
public final class StampObject {

    // log instance
    private static final TagLogger log = new TagLogger("StampDecoManager");

	// layout param for image view
	private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * Read in the constructor without a null check, so the builder must be given stamp data before
	 * build().
	 */
	public StickerSetInfo	stampData;

	public ImageView		stampImageView;
	public ImageView		focusImageView;

	public ViewGroup		parentView;

	private StickerLayoutCallback	layoutCallback;

	public boolean			visible;
	public float			scaleX;
	public float			scaleY;
	public float			rotation;
	/**
	 * User's rotation value during stamp modifying
	 */
	public float			userRotation;
	public Matrix			matrix;
	/**
	 * Angle of the last rotate gesture in degrees; zero means no gesture is in progress, so the
	 * next angle is only recorded and nothing is rotated.
	 */
	public float			prevAngle;

	private Bitmap			focusBitmap;
	private boolean			focused;
	public StickerType		type;
	public Point			center;
	/**
	 * Distance from the center to the rotate handle, stored on a handle hit.
	 */
	private float			touchRadius;

	// stamp bitmap width
	int						width;

	// stamp bitmap height
	int						height;

	private Matrix			tempMatrix	= new Matrix();

	// temp buffer for calculating touch point
	private float[]			pointBuffer	= new float[2];

	// large image url
	public String			bigImageUrl;

	/**
	 * Turn (degrees) and handle distance change (pixels) of the gesture in progress.
	 */
	public float			pendingDelta;
	public float			pendingOffset;

	/**
	 * Constructor, default scope for builder
	 *
	 * @param builder stamp object builder
	 */
	StampObject(StampObjectBuilder builder) {

		// get parent view
		ViewGroup parent = builder.parent;
		StickerLayoutCallback callBack = builder.layoutCallback;
		StickerType stampType = builder.type;
		Point centerPoint = builder.center;

		Context context = parent.getContext();

		// create stamp image view
		stampImageView = new ImageView(context);

		// set matrix scale type (to apply matrix)
		stampImageView.setScaleType(ScaleType.MATRIX);

		parentView = parent;
		layoutCallback = callBack;

		// add image view to parent
		parent.addView(stampImageView, layoutParams);
		visible = true;
		type = stampType;
		center = new Point();
		center.set(centerPoint.x, centerPoint.y);
		stampData = builder.stampData;

		// Sticker stamps get the builder's size ratio; named stamps keep their own scale. For
		// example, scale 0.5 with ratio 2 gives 1.0.
		if (!StampHelper.isNamedStamp(stampData)) {
			scaleX = stampData.scale
					* builder.sizeRatio;
			scaleY = scaleX;
		} else {
			scaleX = stampData.scale;
			scaleY = scaleX;
		}

		width = stampData.width;
		height = stampData.height;
	}

	public boolean isSameStamp(StampObject other) {
		// Stamps of different types never match.
		if (other != null && type == other.type) {
			// stamps of type STAMP are compared by index
			if (type == StickerType.STAMP
					&& this.stampData.index != -1
					&& this.stampData.index == other.stampData.index) {
				return true;
			}
			// otherwise compared by name
			else if (this.stampData.name != null
					&& this.stampData.name.equals(other.stampData.name)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Set focus to stamp.
	 */
	public void setFocused(boolean focus) {
		// add image view which shows focus rectangle
		if (stampImageView == null)
			return;

		// The flag is set before the size check, so a stamp with no size can be marked focused
		// without a focus view or any callbacks.
		focused = focus;
		if (focus) {
			Context context = parentView.getContext();
			Controller controller = (Controller) context.getApplicationContext();
			focusBitmap = controller.getStampBitmap(stampData.focusedBoardName);

			// A zero-sized bitmap cannot be created, so focus drawing stops here.
			if (height <= 0 || width <= 0)
				return;

			// cache focus 사각 테투리 Bitmap
			if ( focusBitmap == null ) {
				// The new bitmap is cached under focusedBoardName, so later stamps with the same
				// board name reuse it and draw over it.
				focusBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
				controller.cacheStampBitmap(stampData.focusedBoardName, focusBitmap);
				Logger.debug("StampObject", "stamp create focusBitmap");
			}

			if ( focusBitmap == null ) {
				Logger.debug("StampObject", "stamp focusBitmap == null");
				return;
			} else {
				Logger.debug("StampObject", "stamp focusBitmap != null");
			}

			// create canvas for drawing focus bitmap
			Canvas canvas = new Canvas(focusBitmap);
			// fill transparent
			canvas.drawColor(Color.TRANSPARENT);

			// create paint for drawing focus rectangle
			Paint p = new Paint();

			// set paint color
			p.setColor(0xffe8e8e8);
			// set width
			p.setStrokeWidth(6);
			// set style (stroke)
			p.setStyle(Style.STROKE);

			// create rectangle
			Rect rct = new Rect(1, 1, width - 1, height - 1);

			// draw rect
			canvas.drawRect(rct, p);

			// create focus image view
			focusImageView = new ImageView(context);
			// The focus view is added after the stamp, so the focus rectangle sits above the stamp
			// image.
			focusImageView.setImageBitmap(focusBitmap);
			// set matrix
			focusImageView.setScaleType(ScaleType.MATRIX);
			// set matrix for focused imageview
			focusImageView.setImageMatrix( stampImageView.getImageMatrix() );
			// Even though stampImageView is added to parentview before focusImageView,
			// ifincrease the order to focusImageview, stamp image view may be drawn over
			// focus imageview. So force to draw stampImageview to the top. 
			stampImageView.bringToFront();
			// add to parent
			parentView.addView(focusImageView, layoutParams);
			Logger.debug("StampObject", "stamp added focusImageview index: " + parentView.indexOfChild(focusImageView));

			// notify layout callback that it has been focused
			layoutCallback.onHandleMoved(getHandlePosition());
			// The handle position is computed from the stamp's current matrix, which the focus
			// view has just copied.
			layoutCallback.onUpdated();
			layoutCallback.onFocusChanged(true);
		} else {
			// reset focused image view
			layoutCallback.onFocusChanged(false);
			// removeView on a null focus view is passed on as is when focus is cleared twice.
			Logger.debug("StampObject", "stamp removed focusImageview index: " + parentView.indexOfChild(focusImageView));
			parentView.removeView(focusImageView);
			Logger.debug("StampObject", "stamp after removed focusImageview index: " + parentView.indexOfChild(focusImageView));
			focusImageView = null;
		}
	}

	/**
	 * Whether this stamp contains passed point
	 *
	 * @param coor
	 * @return true if contains
	 */
	public boolean containsPoint(Point coor) {
		if (!visible)
			return false;

		// abs keeps the bounds positive when a scale is negative, as with a mirrored stamp.
		int boundWidth = (int) Math.abs(width * scaleX);
		int boundHeight = (int) Math.abs(height * scaleY);

		// this is a trick, if bounds are so small that can not be touched
		// user cannot select it, we will set bounds to a default size
		int minSize = 30;
		// Tiny stamps get a 30 pixel minimum box. For example, 20 by 10 at scale 0.5 becomes 30 by
		// 30.
		if (boundWidth < minSize) {
			boundWidth = minSize;
		}
		if (boundHeight < minSize) {
			boundHeight = minSize;
		}

		// check starting coordinate
		if (center.x - boundWidth / 2 > coor.x
				|| center.x + boundWidth / 2 < coor.x
				|| center.y - boundHeight / 2 > coor.y
				|| center.y + boundHeight / 2 < coor.y) {
			return false;
		}

		return true;
	}

	/**
	 * Get value of last touch event's distance to center of Stamp
	 *
	 * @return last touch radius
	 */
	public float getTouchRadius() {
		return touchRadius;
	}

	/**
	 * Set value of last touch event's distance to center of Stamp
	 *
	 * @param touchRadius last touch radius
	 */
	public void setTouchRadius(float touchRadius) {
		this.touchRadius = touchRadius;
	}

	/**
	 * Check whether passed point hit rotation handle
	 *
	 * @param coor
	 * @return true if rotate handle is hit
	 */
	public boolean hitRotateHandle(Point coor) {
		if (!visible || stampImageView == null)
			return false;

		// get coordinate of handle
		Point rotateHandle = getHandlePosition();

		// whether touched point is within region
		int updateRadius = 50;
		// The handle's hit area is a 101 by 101 pixel square around the handle point.
		if (coor.x >= rotateHandle.x - updateRadius
				&& coor.x <= rotateHandle.x + updateRadius
				&& coor.y >= rotateHandle.y - updateRadius
				&& coor.y <= rotateHandle.y + updateRadius) {
			// The radius is measured to the handle, not to the touch point.
			float cX = center.x - rotateHandle.x;
			float cY = center.y - rotateHandle.y;
			touchRadius = FloatMath.sqrt(cX * cX + cY * cY);
			return true;
		}

		return false;
	}

	/**
	 * Show stamp when it's hidden
	 */
	public void show() {
		if (stampImageView == null)
			return;

		visible = true;
		// show it if this stamp was hidden. and it doesn't require a new
		// bitmap instance
		Controller controller;
		// A drawable that is still attached is only shown again; otherwise the bitmap is fetched
		// again, since hide() releases it.
		if (stampImageView.getDrawable() != null ) {
			stampImageView.setVisibility(View.VISIBLE);
		} else {
			// Named stamps come only from the cache and are left empty on a miss; the others are
			// loaded by index.
			if (StampHelper.isNamedStamp(stampData)) {
				controller = (Controller) parentView.getContext().getApplicationContext();
				Bitmap bitmap = controller.getStampBitmap(stampData.name);
				if (bitmap != null) {
					StickerImageUtil.setBitmap(bitmap, stampImageView);
				}
			} else {
				controller = (Controller) parentView.getContext().getApplicationContext();
				Bitmap bitmap = controller
						.loadStampBitmap(stampData.index);
				if (bitmap != null) {
					StickerImageUtil.setBitmap(bitmap, stampImageView);
				}
			}
		}
	}

	/**
	 * Hide stamp, set image view to invisible
	 */
	public void hide() {
		if (stampImageView == null)
			return;

		visible = false;
		// remove focus imaveview
		parentView.removeView(focusImageView);
		focusImageView = null;
		// hide image view
		StickerImageUtil.releaseBitmap(stampImageView);
	}

	/**
	 * Destroy object
	 */
	public void destroy() {
		visible = false;
		if (bigImageUrl != null) {
			Logger.debug("StampObject", "deco if (bigImgUrl != null) {");
		}

		// hide image view
		parentView.removeView(stampImageView);
		// remove focus imaveview
		parentView.removeView(focusImageView);
		// release resource
		StickerImageUtil.releaseBitmap(stampImageView);
		// remove references
		stampImageView = null;
		focusImageView = null;
	}

	/**
	 * Bring all (stamp & focus rectangle) to front
	 */
	public void bringAllToFront() {
		if (stampImageView == null)
			return;

		stampImageView.bringToFront();
		stampImageView.invalidate();

		if (focused && focusImageView != null) {
			focusImageView.bringToFront();
			focusImageView.invalidate();
		}

		layoutCallback.onUpdated();
	}

	/**
	 * Move stamp
	 *
	 * @param moveOffset move offset
	 *
	 */
	public void move(Point moveOffset) {
		if (stampImageView == null)
			return;

		// The image view's own matrix is changed in place and then set again.
		Matrix matrix = stampImageView.getImageMatrix();
		if (matrix == null)
			return;

		// translate
		matrix.postTranslate(moveOffset.x, moveOffset.y);
		// update center point
		center.offset(moveOffset.x, moveOffset.y);

		applyMatrix(matrix);
	}

	/**
	 * rotate stamps.
	 */
	public void rotateTowards(Point center, Point current) {
		// Angle of the pointer around the given point, in degrees: -180 to 180, with 0 along +x.
		int deltaX = -center.x + current.x;
		int deltaY = -center.y + current.y;

		float angle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));

		rotateTo(angle, false);
	}

	/**
	 * Rotate stamp
	 *
	 * @param currAngle current angle
	 */
	private void rotateTo(float currAngle, boolean reset) {
		if (stampImageView == null)
			return;

		// with no previous angle, only the current angle is recorded
		if (!reset && prevAngle == 0) {
			log.print("prevAngle:0, currAngle:" + currAngle);
		} else {
			// Rotation is by the change since the last call, around the stamp center.
			float angle = currAngle - prevAngle;
			Matrix matrix = stampImageView.getImageMatrix();
			matrix.postRotate(angle, center.x, center.y);
			rotation += angle;
			applyMatrix(matrix);
			// Reset rotations come from restoring and are not counted as user rotation.
			if (!reset) {
				userRotation += angle;
			}
		}

		// A reset clears the angle so the next gesture starts fresh.
		prevAngle = reset ? 0 : currAngle;
	}

	/**
	 * Scale stamp around its center point
	 *
	 * @param scaleX scale Value, based on width
	 * @param scaleY scale Value based on height
	 */
	public void scale(float scaleX, float scaleY) {
		if (stampImageView == null)
			return;

		Matrix matrix = stampImageView.getImageMatrix();

		matrix.postScale(scaleX, scaleY, center.x, center.y);
		applyMatrix(matrix);

		// The totals are multiplied, so scale(2,2) then scale(0.5,0.5) returns to the start.
		this.scaleX *= scaleX;
		this.scaleY *= scaleY;
	}

	/**
	 * Apply visual attributes to stamp which set in passed matrix
	 *
	 * @param matrix matrix applied
	 */
	private void applyMatrix(Matrix matrix) {
		stampImageView.setImageMatrix(matrix);
		stampImageView.invalidate();

		// The focus view follows the same matrix so the frame stays over the stamp.
		if (focused && focusImageView != null) {
			// set focused rectangle position
			layoutCallback.onHandleMoved(getHandlePosition());
			focusImageView.setImageMatrix(matrix);
		}
	}

	/**
	 * Restore Stamp to restore stamp state. state include position, scale ratio
	 * and rotation angle
	 *
	 * @param snapshot stamp snapshot
	 */
	public void restoreState(StampSnapshot snapshot) {
		// Order matters: move first, because scale and rotate pivot on the center that move
		// updates.
		if (snapshot != null) {
			// same with move()
			move(new Point(snapshot.positionX - center.x, snapshot.positionY - center.y));

			// same with scale() + the inverted parameter to get the
			// original stamp state.
			float zoomRatioX = scaleX / snapshot.scaleX;
			float zoomRatioY = scaleY / snapshot.scaleY;
			// Scaling by the inverse ratio brings the totals to the snapshot values. For example,
			// current 2 and snapshot 1 give a ratio of 2, so it scales by 0.5.
			scale(1 / zoomRatioX, 1 / zoomRatioY);

			// same with rotate(), turning by the difference to the snapshot's angle
			prevAngle = rotation;
			rotateTo(snapshot.rotation, true);
		}
	}

	/**
	 * Set animation
	 *
	 * @param anim animation
	 */
	public void playAnimation(Animation anim) {
		if (stampImageView == null)
			return;

		stampImageView.startAnimation(anim);
		if (focused && focusImageView != null) {
			focusImageView.startAnimation(anim);
		}
	}

	/**
	 * Get state of Stamp. to do this refer javadoc of
	 * StampObject.restoreState(StampSnapshot)
	 *
	 * @return
	 */
	public StampSnapshot saveState() {
		StampSnapshot snapshot = new StampSnapshot(this, center.x, center.y,
				scaleX, scaleY, rotation);

		return snapshot;
	}

	/**
	 * Get point from position handle
	 *
	 * @return point of handle
	 */
	private Point getHandlePosition() {
		// Maps the top-right corner of the unscaled bitmap through the matrix; that point is the
		// handle.
		pointBuffer[0] = width;
		pointBuffer[1] = 0;

		Matrix matrix = stampImageView.getImageMatrix();

		matrix.mapPoints(pointBuffer);

		Point point = new Point();
		point.x = (int) pointBuffer[0];
		point.y = (int) pointBuffer[1];

		return point;
	}
}
