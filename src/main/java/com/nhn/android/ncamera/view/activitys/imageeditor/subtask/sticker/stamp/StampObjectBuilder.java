/*
 * Gathers a parent view, layout callback, type and center, plus optional stamp data, scale,
 * rotation, size ratio and matrix, and turns them into a StampObject. The StampObject constructor
 * reads this builder's package-private fields, adds the image view to the parent and sets the base
 * scale. build then overrides that scale with any nonzero value given here and composes the image
 * matrix. Last, it loads the bitmap from the Controller by index or by name. For names it falls
 * back to the sticker manager and caches the result.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.ViewGroup;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerLayoutCallback;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper.StampHelper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.image.StickerImageUtil;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;

/**
 * Stamp object builder
 *
 *
 */
public final class StampObjectBuilder {
    ViewGroup parent;

    StickerLayoutCallback layoutCallback;

    StickerType type;

    private float scaleX = 0;

    private float scaleY = 0;

    private float rotation = 0;

	/**
	 * Defaults to 1, so an unnamed stamp keeps stampData.scale unless withSizeRatio is called. The
	 * StampObject constructor multiplies by this ratio only for unnamed stamps.
	 */
	float sizeRatio = 1;

	Point center;

    /**
     * Must be set through withStampData before build. Both the StampObject constructor and build
     * dereference it.
     */
    StickerSetInfo stampData;

    private Matrix matrix;

    public StampObjectBuilder(ViewGroup parent,
    		StickerLayoutCallback layoutCallback,
            StickerType type, Point center) {
        this.parent = parent;
        this.layoutCallback = layoutCallback;
        this.type = type;
        this.center = center;
    }

	public StampObjectBuilder withStampData(StickerSetInfo stampData) {
		this.stampData = stampData;
		return this;
    }

    public StampObjectBuilder withScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public StampObjectBuilder withScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public StampObjectBuilder withRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public StampObjectBuilder withSizeRatio(float ratio) {
        this.sizeRatio = ratio;
        return this;
    }

    public StampObjectBuilder withMatrix(Matrix matrix) {
        this.matrix = matrix;
        return this;
    }

    public StampObject build() {
        // create new stamp object.
	    StampObject stampObject = new StampObject(this);

        // Zero means "not set", so the base scale from the constructor stays. For example, without
        // withScaleX, scaleX remains stampData.scale * sizeRatio.
        if (scaleX != 0) {
        	stampObject.scaleX = scaleX;
        }

        if (scaleY != 0) {
        	stampObject.scaleY = scaleY;
        }

        // Only stored on the object. The transform below starts from the image view's own matrix,
        // not this one.
        stampObject.matrix = matrix;

        stampObject.rotation = rotation;

        Matrix matrix = stampObject.stampImageView.getImageMatrix();
        // Moves the bitmap's top-left corner so its middle lands on center. For example, width
        // 200, height 100 and center (500,400) give a translation of (400,350). The halves use
        // integer division.
        matrix.postTranslate( center.x - Math.abs(stampObject.width / 2), center.y - Math.abs(stampObject.height / 2) );
        // Rotation and then scale are both applied about the center. Because translation comes
        // first, the stamp turns and grows around its middle, not its corner.
        matrix.postRotate( stampObject.rotation, stampObject.center.x, stampObject.center.y);
        matrix.postScale( stampObject.scaleX, stampObject.scaleY, stampObject.center.x, stampObject.center.y);
        // The composed matrix is handed back to the view so that it draws with it.
        stampObject.stampImageView.setImageMatrix(matrix);

		Logger.debug("StampObject", "deco zoomLevelX: "
                + stampObject.scaleX + " zoomLevelY: " + scaleY);
		Logger.debug("StampObject", "deco stampObject width: "
                + stampObject.width + " height: " + stampObject.height);

        // Unnamed stamps load by index. A null bitmap leaves the view empty, and show() later
        // retries the same lookup.
        if (!StampHelper.isNamedStamp(stampData)) {
            Bitmap bitmap = ((Controller) parent
                    .getContext()
                    .getApplicationContext())
                    .loadStampBitmap(stampData.index);
            if (bitmap != null) {
                StickerImageUtil.setBitmap(bitmap, stampObject.stampImageView);
            }
        }

        else {
            Controller controller = (Controller) parent.getContext().getApplicationContext();
            Bitmap bitmap = controller.getStampBitmap(stampData.name);

            if (bitmap != null) {
                StickerImageUtil.setBitmap(bitmap, stampObject.stampImageView);
            } else {
                // The fallback bitmap is cached under the stamp's name. A later build or show()
                // then finds it through the Controller.
                bitmap = ImageEditorActivity.stickerManager.getStickerBitmap(stampData.name);
                Controller controller1 = (Controller) parent.getContext().getApplicationContext();
                controller1.cacheStampBitmap(stampData.name, bitmap);
                StickerImageUtil.setBitmap(bitmap, stampObject.stampImageView);
            }

        }

        return stampObject;
    }
}
