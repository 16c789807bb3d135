/*
 * The fragment owns one overlay view and redraws it when asked. Callers hand it a display matrix
 * and an optional clip rect, then call refresh or one of its aliases to repaint. Both values are
 * copied, so later changes to the caller's objects do not move the stickers. On each draw the
 * overlay reads the sticker list from the shared EditorSession instance and gets each sticker's
 * bitmap from the application Controller. It then builds a matrix per sticker that maps it onto
 * the current display.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.helper.StampHelper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;

/**
 * Overlay that draws the stickers of the edit session over the picture of the rotate, crop,
 * filter and frame tabs, through the picture's display matrix and clipped to its rect.
 */
public class StickerFragment extends Fragment {

    /**
     * Sticker events of the overlay.
     */
    public interface OnStickerFragmentListener {
        void onStampSelected(StampItem item);

        void onStampDeselected();

        void onStampDoubleTap();

        void onStampChanged(boolean effect);
    }

    OnStickerFragmentListener listener;
    /**
     * Starts as identity, so a draw before setDisplayMatrix maps stickers unchanged.
     */
    Matrix displayMatrix = new Matrix();
    /**
     * Null or empty means no clipping.
     */
    RectF clipRect;
    View stickerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new overlay is made on each onCreateView, and refresh does nothing until one exists.
        stickerView = new StickerOverlayView(inflater.getContext());
        return stickerView;
    }

    public final void setListener(OnStickerFragmentListener listener) {
        this.listener = listener;
    }

    public final void setDisplayMatrix(Matrix matrix) {
        // A copy is kept, so the caller may reuse its matrix; null resets to identity.
        displayMatrix = matrix != null ? new Matrix(matrix) : new Matrix();
    }

    public final void updateMatrix(Matrix matrix) {
        setDisplayMatrix(matrix);
    }

    public final void setCropRect(RectF rect) {
        // Copied for the same reason as the matrix; null turns clipping off.
        clipRect = rect != null ? new RectF(rect) : null;
    }

    public final void setDisplayRect(RectF rect) {
        setCropRect(rect);
    }

    public final void updateCropRect(RectF rect) {
        setCropRect(rect);
    }

    public final void refresh() {
        // New matrix and rect values take effect only on the next onDraw, which this invalidate
        // schedules.
        if (stickerView != null) {
            stickerView.invalidate();
        }
    }

    public final void invalidateStickers() {
        refresh();
    }

    public final void apply() {
        refresh();
    }

    final class StickerOverlayView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        StickerOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            EditorSession session = EditorSession.getInstance();
            if (session.stickers == null || session.stickers.isEmpty()) {
                return;
            }
            // The save and restore pair confines the clip to the stickers, so drawing after this
            // view is not clipped.
            canvas.save();
            if (clipRect != null && !clipRect.isEmpty()) {
                canvas.clipRect(clipRect);
            }
            // The application object must be a Controller, or this cast throws.
            Controller controller = (Controller) getContext().getApplicationContext();
            for (StampItem item : session.stickers) {
                if (item.stamp == null) {
                    continue;
                }
                // Named stamps are fetched by name, the others by index.
                Bitmap bitmap = StampHelper.isNamedStamp(item.stamp)
                        ? controller.getStampBitmap(item.stamp.name) : controller.loadStampBitmap(item.stamp.index);
                // A missing or recycled bitmap skips only that sticker.
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                // (width, height) is the centre of the sticker and (x, y) its scale, in the space of
                // the display matrix it was placed under.
                Matrix m = new Matrix();
                // The translate puts the bitmap's centre on (width, height); for a 100x60 stamp
                // centred at (300, 200), the top-left lands at (250, 170). Rotation and scale
                // pivot on that same centre, so it stays fixed while the sticker turns and grows.
                m.postTranslate(item.width - item.stamp.width / 2, item.height - item.stamp.height / 2);
                m.postRotate(item.rotation, item.width, item.height);
                m.postScale(item.x, item.y, item.width, item.height);
                // Inverting the placement matrix takes the sticker back to picture coordinates,
                // and displayMatrix then maps it onto the current display. Without options, the
                // sticker's coordinates go straight through displayMatrix.
                if (item.options != null) {
                    Matrix back = new Matrix();
                    item.options.getMatrix().invert(back);
                    m.postConcat(back);
                }
                m.postConcat(displayMatrix);
                canvas.drawBitmap(bitmap, m, paint);
            }
            canvas.restore();
        }
    }
}
