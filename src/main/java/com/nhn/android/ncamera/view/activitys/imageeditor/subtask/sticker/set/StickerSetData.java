/*
 * Empty marker interface whose only effect is making sticker set descriptions Serializable.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set;

import java.io.Serializable;

public abstract interface StickerSetData extends Serializable
{
}
