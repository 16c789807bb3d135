/*
 * Supplies frame images from one of two sources. A file path takes priority when it is not empty;
 * otherwise a bundled drawable resource is drawn into a bitmap at its intrinsic size. getFrameRect
 * only reads dimensions, loadFrameBitmap decodes a fresh full-size bitmap on each call, and
 * getFrameBitmap goes through the controller's stamp cache. Resource frames need a Context, which
 * is taken from the picture or the controller.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.layout.PictureInfoVO;

/**
 * 프레임 이미지의 크기와 비트맵. The rect is (0, 0, w, h) of the full-size frame bitmap, and the
 * bitmaps returned here have exactly those bounds.
 */
public final class FrameGeometry {

  private static final String TAG = FrameGeometry.class.getSimpleName();

  private FrameGeometry() {
  }

  /**
   * @return the bounds of the full-size frame image used for the picture
   */
  public static RectF getFrameRect(PictureInfoVO picture, FrameSource source) {
    RectF rect = new RectF();
    // A missing source, an unreadable file or a missing context all yield an empty rect of zeros.
    if (source == null) {
      return rect;
    }
    if (!TextUtils.isEmpty(source.filePath)) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      // Decodes only the bounds, so no pixel memory is allocated just to learn the size.
      BitmapFactory.decodeFile(source.filePath, opts);
      if (opts.outWidth > 0 && opts.outHeight > 0) {
        rect.set(0, 0, opts.outWidth, opts.outHeight);
      }
    } else if (picture != null && picture.getContext() != null) {
      Drawable drawable = picture.getContext().getResources().getDrawable(source.getResId());
      rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    return rect;
  }

  /**
   * Same as {@link #getFrameRect(PictureInfoVO, FrameSource)}.
   */
  public static RectF computeFrameRect(PictureInfoVO picture, FrameSource source) {
    return getFrameRect(picture, source);
  }

  /**
   * Loads the full-size frame bitmap (not cached).
   */
  public static Bitmap loadFrameBitmap(PictureInfoVO picture, FrameSource source) {
    if (source == null) {
      return null;
    }
    if (!TextUtils.isEmpty(source.filePath)) {
      return BitmapFactory.decodeFile(source.filePath);
    }
    if (picture == null || picture.getContext() == null) {
      return null;
    }
    return render(picture.getContext(), source.getResId());
  }

  /**
   * The frame bitmap for the screen, kept in the application's stamp cache.
   */
  public static Bitmap getFrameBitmap(Controller controller, FrameSource source) {
    if (source == null || controller == null) {
      return null;
    }
    // The cache key is the path for file frames; otherwise it is "frame:" followed by the resource
    // id.
    String key = !TextUtils.isEmpty(source.filePath) ? source.filePath : "frame:" + source.getResId();
    Bitmap bitmap = controller.getStampBitmap(key);
    // A recycled cached bitmap is treated as missing and rebuilt, and the new bitmap replaces it
    // in the cache.
    if (bitmap == null || bitmap.isRecycled()) {
      if (!TextUtils.isEmpty(source.filePath)) {
        bitmap = BitmapFactory.decodeFile(source.filePath);
      } else {
        // The controller is passed as the Context for the resource lookup.
        bitmap = render(controller, source.getResId());
      }
      controller.cacheStampBitmap(key, bitmap);
    }
    return bitmap;
  }

  /**
   * Draws a bundled frame drawable into a bitmap of its intrinsic size.
   */
  private static Bitmap render(Context context, int resId) {
    try {
      Drawable drawable = context.getResources().getDrawable(resId);
      int w = drawable.getIntrinsicWidth();
      int h = drawable.getIntrinsicHeight();
      // Drawables without an intrinsic size report a value of 0 or less and can't be rendered at
      // full size, so null is returned.
      if (w <= 0 || h <= 0) {
        return null;
      }
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      drawable.setBounds(0, 0, w, h);
      drawable.draw(new Canvas(bitmap));
      return bitmap;
    } catch (OutOfMemoryError e) {
      Logger.warn(TAG, "out of memory loading frame " + resId);
      return null;
    }
  }
}
