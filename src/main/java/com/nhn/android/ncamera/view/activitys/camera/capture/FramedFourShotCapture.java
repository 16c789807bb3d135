/*
 * Composes four shots into a framed 2x2 collage. beforeShoot picks a picture size and resets the
 * shot counter, createFrameBitmap makes a light-grey canvas, and drawSlot copies a 70% crop of
 * each shot, located by getSlotBounds, into its grid cell inside 8-pixel borders. getSlotRect
 * gives the same crop as fractions, and each cell choice depends on orientation and on mirrored.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.device.camera.util.CameraUtils;
import com.nhn.android.ncamera.common.log.Logger;

class FramedFourShotCapture extends FourShotCapture {
	private static final String TAG = FramedFourShotCapture.class.getSimpleName();

	FramedFourShotCapture(Context context) {
		super(context);
	}

	/**
	 * Passes 320000 and the preview size to CameraUtils.findClosestSizeWithAspect; a found size is
	 * set as the picture size, and null is returned unchanged.
	 */
	@Override
	protected final Camera.Size chooseCameraSize(CameraController camera) {
		Camera.Size size = CameraUtils.findClosestSizeWithAspect(320000L, camera,
				camera.getPreviewSize2());

		if (size != null) {
			Logger.log(TAG, "Camera autoPictureSize : width = " + size.width + ", height = " + size.height);
			camera.setPictureSize(size.width, size.height);
		}

		return size;
	}

	/**
	 * When no size is found it returns false and leaves shotIndex and savedRotation as they were.
	 */
	@Override
	protected final boolean beforeShoot(CameraController camera, String outputFilename, boolean useAutoRotate) {
		if (chooseCameraSize(camera) != null) {
			shotIndex = 0;
			savedRotation = camera.getRotation();

			return true;
		}

		return false;
	}

	@Override
	protected final Bitmap createFrameBitmap(Bitmap src) {
		// frame border thickness in pixels
		int thickness = 8;
		// Each dimension holds two truncated 70% crops and three borders: a 1000x750 source gives
		// 2*700+24 = 1424 by 2*525+24 = 1074.
		int width = 2 * (int) (src.getWidth() * 0.7f) + thickness * 3;
		int height = 2 * (int) (src.getHeight() * 0.7f) + thickness * 3;

		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dst.eraseColor(0xFFE1E1E1);

		return dst;
	}

	@Override
	protected final void drawSlot(Bitmap dst, Bitmap src, int count, int index, int orientation) {
		SlotOffset offset = new SlotOffset();

		if (mirrored) {
			int x, y;
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				// (2 - c) - 1 equals 1 - c, so the mirrored normal case swaps left and right
				// cells.
				x = (2 - columnOf(index)) - 1;
				y = rowOf(index);
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				x = columnOf(index);
				y = (2 - rowOf(index)) - 1;
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				x = rowOf(index);
				y = (2 - columnOf(index + 1)) - 1;
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				x = (2 - rowOf(index)) - 1;
				y = (2 - columnOf(index)) - 1;
				offset.left = x;
				offset.top = y;
				break;
			default:
				Logger.log(TAG, "not support orientation = " + orientation);
				break;
			}
		}
		else {
			int x, y;
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				x = (index > 0) ? (index % 2) : 0;
				y = (index > 0) ? (index / 2) : 0;
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				// Counting from the end reverses the order: with count 4, index 0 goes to cell (1,
				// 1).
				y = (count - index) - 1;
				x = (y > 0) ? (y % 2) : 0;
				y = (y > 0) ? (y / 2) : 0;
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				x = (index != 0) ? (index / 2) : 0;
				// Indexes 0 to 3 land at (0,1), (0,0), (1,1), (1,0).
				y = (index + 1) % 2;
				offset.left = x;
				offset.top = y;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				x = (index != 0) ? (index / 2) : 0;
				y = (index != 0) ? (index % 2) : 0;
				// The column is flipped, so index 0 lands at (1, 0) and index 2 at (0, 0).
				offset.left = (x == 1) ? 0 : 1;
				offset.top = y;
				break;
			default:
				// An unknown orientation leaves the offset at (0, 0), the top-left cell.
				Logger.log(TAG, "not support orientation = " + orientation);
				break;
			}
		}

		// frame border thickness in pixels
		int thickness = 8;
		Rect slotRect = getSlotBounds(src, count, index, orientation);

		// Cell coordinate becomes pixels: with 700-pixel slots, column 1 gives 8 + 700, and the
		// border shift below makes 716, while column 0 ends at 8.
		if (offset.left > 0) {
			offset.left = offset.left * thickness + offset.left * slotRect.width();
		}
		if (offset.top > 0) {
			offset.top = offset.top * thickness + offset.top * slotRect.height();
		}

		offset.left += thickness;
		offset.top += thickness;

		try {
			// Copies through an int array the size of one slot; if memory runs out the error is
			// logged and the cell keeps the grey fill.
			int[] pixels = new int[slotRect.width() * slotRect.height()];
			src.getPixels(pixels, 0, slotRect.width(), slotRect.left, slotRect.top, slotRect.width(), slotRect.height());
			dst.setPixels(pixels, 0, slotRect.width(), offset.left, offset.top, slotRect.width(), slotRect.height());
		}
		catch (OutOfMemoryError e) {
			Logger.log(TAG, "composite err : " + e.toString());
		}
	}

	/**
	 * Returns the crop as fractions of the frame, 0.7 wide and high; unlike drawSlot and
	 * getSlotBounds, orientation here is in degrees and is converted to an EXIF value.
	 */
	@Override
	public final RectF getSlotRect(int index, int orientation) {
		float dstSize = 0.7f;
		RectF rect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

		int x = 0, y = 0;

		int nativeOrientation = context.getResources().getConfiguration().orientation;
		// Values under 90 wrap to 270, so 0 becomes 270 and 180 becomes 90.
		if (nativeOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// in portrait the orientation is shifted back by 90 degrees
			if (orientation >= 90) {
				orientation = orientation - 90;
			}
			else {
				orientation = 270;
			}
		}

		switch (CameraUtils.exifOrientationFromDegrees(orientation)) {
		case ExifInterface.ORIENTATION_NORMAL:
			x = columnOf(index);
			y = rowOf(index);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			x = columnOf(index);
			y = rowOf(index);
			x = (x > 0 ? 0 : 1);
			y = (y > 0 ? 0 : 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			x = rowOf(index);
			y = columnOf(index + 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			x = rowOf(index);
			y = columnOf(index + 1);
			x = (x > 0 ? 0 : 1);
			y = (y > 0 ? 0 : 1);
			break;
		default:
			Logger.log(TAG, "not support orientation = " + orientation);
			break;
		}

		// Each axis starts at 0.125 plus 0.05 per step: x = 1 gives left 0.175 and right 0.875.
		float offsetX = 0.05f * x + 0.125f;
		float offsetY = 0.05f * y + 0.125f;

		rect.left = offsetX;
		rect.top = offsetY;
		rect.right = offsetX + dstSize;
		rect.bottom = offsetY + dstSize;

		return rect;
	}

	/**
	 * Pixel version of the crop: 70% of the source size, offset by 0.125 plus 0.05 per column or
	 * row; a 1000x750 source at column 1, row 0 gives (175, 93, 875, 618).
	 */
	@Override
	protected final Rect getSlotBounds(Bitmap src, int count, int index, int orientation) {
		int width = (int) (src.getWidth() * 0.7f);
		int height = (int) (src.getHeight() * 0.7f);

		int col = 0, row = 0;

		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			col = columnOf(index);
			row = rowOf(index);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			col = columnOf(count - index - 1);
			row = rowOf(count - index - 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			col = rowOf(index);
			row = columnOf(count - index - 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			col = rowOf(count - index - 1);
			row = columnOf(index);
			break;
		default:
			Logger.log(TAG, "not support orientation = " + orientation);
			break;
		}

		// Mirroring flips the row for the 90 and 270 cases, where the axes are swapped, and the
		// column otherwise.
		if (mirrored) {
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				row = row > 0 ? 0 : 1;
			}
			else {
				col = col > 0 ? 0 : 1;
			}
		}

		int left = (int) (src.getWidth() * (0.05f * col + 0.125f));
		int top = (int) (src.getHeight() * (0.05f * row + 0.125f));
		return new Rect(left, top, left + width, top + height);
	}

	/** Column (0 or 1) of cell index in the 2x2 grid, row-major. */
	private static int columnOf(int i) {
		return i % 2;
	}

	/** Row (0 or 1) of cell index in the 2x2 grid, row-major. */
	private static int rowOf(int i) {
		return i / 2;
	}
}
