/*
 * Holds a stamp's center, scale and rotation so that StampObject.restoreState can return the stamp
 * to that state. The live stamp reference is transient, so serialization keeps only the numbers
 * and the sticker info.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import java.io.Serializable;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;

/**
 * Stamp snapshot object.
 */
public final class StampSnapshot implements Serializable {

	/**
	 * This is null after deserialization, so only the stored values survive.
	 */
	public transient StampObject	stamp;

	public StickerSetInfo info;
	// stamp attributes
	public int		                positionX;
	public int			            positionY;
	public float			        scaleX;
	public float					scaleY;
	public float					rotation;
	/**
	 * Turn of the gesture that ended in this snapshot's action, in degrees.
	 */
	public float					pendingDelta;

	public StampSnapshot(StampObject stamp, int centerX, int centerY,
			float zoomLevelX, float zoomLevelY, float degree) {
		this.stamp = stamp;
		positionX = centerX;
		positionY = centerY;
		scaleX = zoomLevelX;
		scaleY = zoomLevelY;
		rotation = degree;
		// Read from the stamp, so this constructor requires a non-null stamp.
		this.info = stamp.stampData;
	}

	/**
	 * Copies the stamp reference and the transform only. info stays null and pendingDelta stays 0
	 * in the copy.
	 */
	public StampSnapshot(StampSnapshot origin) {
		stamp = origin.stamp;
		positionX = origin.positionX;
		positionY = origin.positionY;
		scaleX = origin.scaleX;
		scaleY = origin.scaleY;
		rotation = origin.rotation;
	}

}
