/*
 * Displays one bitmap in a CropableImageView and computes where it sits on screen. Transforms are
 * kept as a static list of ImageEffect objects, which are composed into effectMatrix.
 * fitImageToView turns effectMatrix into displayMatrix by scaling and centring either the cropped
 * or the full image inside cropArea, or inside the whole view when cropArea is unset. The first
 * fit waits for the view's first pre-draw, because its size is unknown before layout, so a bitmap
 * that arrives earlier is only recorded until then. Redraws go through a handler message so that
 * bursts of them collapse into one.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.CropEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FirstEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FlipHorizontalTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.FlipVerticalTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.ImageEffect;
import com.nhn.android.ncamera.view.activitys.imageeditor.effect.RotateCounterClockwiseTask;
import com.nhn.android.ncamera.view.activitys.imageeditor.view.CropableImageView;

import java.util.ArrayList;

public class SourceFragment extends BaseEditorFragment {

    public static final String TAG = SourceFragment.class.getSimpleName();

    /**
     * Static, so effects added through one instance are replayed by every instance and outlive a
     * re-created fragment. The list is created in the first onViewCreated, which must run before
     * any effect is added.
     */
    static ArrayList<ImageEffect> effects;

    Uri srcFileUri;

    Bitmap sourceBitmap;

    boolean drawEnabled = false;
    /**
     * drawEnabled turns true on the first pre-draw, and bitmapLoaded turns true once a usable
     * bitmap arrives. A bitmap is fitted and drawn only after both have happened, whichever comes
     * first.
     */
    boolean bitmapLoaded = false;

    RectF bitmapRect = new RectF();
    RectF displayRect = new RectF();
    /**
     * bitmapRect starts as the bitmap's bounds, and cropRect is the region kept by crop effects;
     * both are in the coordinates before displayMatrix is applied.
     */
    RectF cropRect = new RectF();

    /**
     * cropRect mapped through displayMatrix, which puts it in image view coordinates.
     */
    RectF mappedCropRect = new RectF();
    /**
     * Target rect for the image inside the view; null or empty means the whole image view is used.
     */
    RectF cropArea;
    /**
     * When true, fitting sizes cropRect to the view; when false, it sizes the full bitmapRect.
     */
    boolean showCropArea = true;
    /**
     * screenFitForce lets fitting scale an image above 1, and screenFitScrollable fills the view
     * instead of fitting inside it.
     */
    boolean screenFitForce = false;
    boolean screenFitScrollable = false;

    Matrix displayMatrix;
    Matrix effectMatrix = new Matrix();

    CropableImageView imageView;

    Handler handler;

    int counter = 0;

    public SourceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.source_fragment, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Message 1 redraws the image view. The handler is created in onViewCreated, so it is
        // bound to the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (imageView != null) {
                        imageView.invalidate();
                    }
                }
            }
        };

        imageView = (CropableImageView) view.findViewById(R.id.editor_source_imageview);

        displayMatrix = new Matrix();
        displayMatrix.reset();
        effectMatrix.reset();

        if (imageView != null) {
            imageView.setImageMatrix(displayMatrix);
            invalidateImageView();
        }

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.srcFileUri = savedInstanceState.getParcelable("extra_src_file_uri");

            this.showCropArea = savedInstanceState.getBoolean("extra_show_crop_area", true);

            this.screenFitForce = savedInstanceState.getBoolean("extra_screen_fit_force", false);
            this.screenFitScrollable = savedInstanceState.getBoolean("extra_screen_fit_scrollable", false);
        }

        // Defers the first fit until after layout, when the view's width and height are known.
        imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        if (effects == null) {
            effects = new ArrayList<ImageEffect>();
        }
    }

    /**
     * Rebuilds effectMatrix by replaying every effect in list order, so the result depends on that
     * order. Each crop effect starts from a fresh copy of bitmapRect, so cropRect ends up
     * reflecting the last crop in the list. Nothing happens while there are no bitmap bounds.
     */
    void applyEffects(RectF viewRect) {
        if (bitmapRect == null || bitmapRect.isEmpty()) {
            return;
        }

        effectMatrix.reset();
        for (ImageEffect effect : effects) {
            if (effect instanceof CropEffect) {
                if (bitmapRect != null && !bitmapRect.isEmpty()) {
                    cropRect = new RectF(bitmapRect);
                    effect.apply(effectMatrix, cropRect);
                }
            } else {
                effect.apply(effectMatrix, bitmapRect);
            }
        }

        fitImageToView(viewRect);
    }

    /**
     * Moves the shown rect's top-left corner to the origin, scales it uniformly, centres it on any
     * axis with spare room, and offsets it by viewRect's corner. Example: a 2000x1000 rect in a
     * 1000x1000 view gives ws 0.5 and hs 1. Fit mode takes 0.5, giving 1000x500 shifted down by
     * 250. Scrollable mode takes 1 and overflows to the right. Without screenFitForce, a 500x500
     * rect stays at scale 1 and is centred with 250 on each side.
     */
    private void fitImageToView(RectF viewRect) {

        if (viewRect == null || viewRect.isEmpty()) {
            return;
        }

        displayMatrix = new Matrix(effectMatrix);

        // Measured before scaling. This local shadows the field, which is rewritten once the
        // matrix is final.
        RectF displayRect = new RectF();
        if (showCropArea) {
            displayMatrix.mapRect(displayRect, cropRect);
        } else {
            displayMatrix.mapRect(displayRect, bitmapRect);
        }

        Logger.debug(TAG, "dstRect : " + displayRect.left + ", " + displayRect.top + ", " + displayRect.right + ", "
                + displayRect.bottom);

        Matrix matrix = displayMatrix;
        if (matrix != null) {
            float w = displayRect.width();
            float h = displayRect.height();

            float ws = viewRect.width() / w;
            float hs = viewRect.height() / h;

            // Scrollable mode fills the view (larger scale), otherwise the image fits inside it
            float s = 1;
            if (screenFitScrollable) {
                s = ws > hs ? ws : hs;
            } else {
                s = ws < hs ? ws : hs;
            }

            if (!screenFitForce && s > 1) {
                s = 1;
            }

            Logger.debug(TAG, "scale : " + s);

            float scaledWidth = w * s;
            float scaledHeight = h * s;

            // postTranslate and postScale apply after what the matrix already holds, so the first
            // offset is in unscaled units and the centring offsets are in scaled units.
            matrix.postTranslate(-displayRect.left, -displayRect.top);
            matrix.postScale(s, s);

            if (scaledWidth < viewRect.width()) {
                matrix.postTranslate((viewRect.width() - scaledWidth) / 2, 0);
            }
            if (scaledHeight < viewRect.height()) {
                matrix.postTranslate(0, (viewRect.height() - scaledHeight) / 2);
            }

            // A cropArea need not start at 0,0, so the image is moved to its corner last.
            matrix.postTranslate(viewRect.left, viewRect.top);
        }

        // These are new objects, so references obtained earlier through the getters keep their old
        // values.
        this.displayRect = new RectF();
        if (showCropArea) {
            displayMatrix.mapRect(this.displayRect, cropRect);
        } else {
            displayMatrix.mapRect(this.displayRect, bitmapRect);
        }

        Logger.debug(TAG, "cropRect : " + cropRect.left + ", " + cropRect.top + ", " + cropRect.right + ", "
                + cropRect.bottom);
        Logger.debug(TAG, "displayRect : " + this.displayRect.left + ", " + this.displayRect.top + ", "
                + this.displayRect.right + ", " + this.displayRect.bottom);

        // Computed from cropRect even when the full source is shown.
        mappedCropRect = new RectF();
        displayMatrix.mapRect(mappedCropRect, cropRect);

        imageView.setImageMatrix(displayMatrix);
        imageView.setCropRect(this.displayRect);

        invalidateImageView();
    }

    /**
     * Resets bitmapRect and cropRect to the new bitmap's full bounds, then replays the effects on
     * top of them. A null or recycled bitmap only clears the view. Before the first pre-draw
     * nothing is fitted or drawn; the pre-draw listener does that later.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageDrawable(null);
            return;
        }
        
        bitmapLoaded = true;

        this.sourceBitmap = bitmap;

        if (this.sourceBitmap == null) {
            imageView.setImageDrawable(null);
        } else {
            this.bitmapRect = new RectF(new Rect(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()));
            this.cropRect = new RectF(new Rect(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()));

            if (drawEnabled) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), this.sourceBitmap);
                drawable.mutate();
                
                if (cropArea != null && !cropArea.isEmpty()) {
                    applyEffects(cropArea);
                } else if (imageView != null) {
                    applyEffects(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
                }

                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                    imageView.setImageMatrix(displayMatrix);
                }

                invalidateImageView();

            }
        }

    }

    /**
     * Appends the effect and applies it on top of the current effectMatrix without replaying the
     * list, then refits. The next three methods do the same with other effect types.
     */
    public final void addEffectFirst() {
        ImageEffect effect = new FirstEffect();

        effects.add(effect);

        effect.apply(effectMatrix, bitmapRect);

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    public final void addEffectSecond() {
        ImageEffect effect = new RotateCounterClockwiseTask();

        effects.add(effect);

        effect.apply(effectMatrix, bitmapRect);

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    public final void addEffectThird() {
        ImageEffect effect = new FlipVerticalTask();

        effects.add(effect);

        effect.apply(effectMatrix, bitmapRect);

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    public final void addEffectFourth() {
        ImageEffect effect = new FlipHorizontalTask();

        effects.add(effect);

        effect.apply(effectMatrix, bitmapRect);

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    /**
     * src is in view coordinates, and inverting displayMatrix takes it back to bitmapRect's
     * coordinates. With a scale of 0.5 and a downward shift of 250, the selection
     * (100,300)-(600,550) becomes (200,100)-(1200,600). The method does nothing for an empty
     * selection or for a matrix that cannot be inverted.
     */
    public final void addCropEffect(RectF src) {
        if (src == null || src.isEmpty()) {
            return;
        }
        
        RectF dst = new RectF();
        Matrix invertedMatrix = new Matrix();
        if (!displayMatrix.invert(invertedMatrix)) {
            return;
        }
        invertedMatrix.mapRect(dst, src);
        
        float[] srcPivot = { dst.left, dst.top, dst.right, dst.bottom };
        float[] dstPivot = { bitmapRect.left, bitmapRect.top, bitmapRect.right, bitmapRect.bottom };

        // The selection's corners and bitmapRect's corners are passed to the effect as its two
        // sets of pivots.
        ImageEffect effect = new CropEffect(dstPivot, srcPivot);

        effects.add(effect);

        // Turning the crop view back on makes the fit target the new cropRect.
        showCropArea = true;
        if (bitmapRect != null && !bitmapRect.isEmpty()) {
            cropRect = new RectF(bitmapRect);
            effect.apply(effectMatrix, cropRect);
        }

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    /**
     * Shows the whole bitmap instead of the crop, replaying all effects before fitting.
     */
    public final void showFullSource() {
        showCropArea = false;

        if (cropArea != null && !cropArea.isEmpty()) {
            applyEffects(cropArea);
        } else if (imageView != null) {
            applyEffects(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }

    /**
     * These getters return the fields themselves. Refits and new bitmaps replace those objects, so
     * a held result does not follow later changes.
     */
    public final RectF getMappedCropRect() {
        return mappedCropRect;
    }

    @Override
    public final RectF getCropRect() {
        return cropRect;
    }


    public final RectF getDisplayRect() {
        return displayRect;
    }

    @Override
    public final Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public final CropableImageView getImageView() {
        return imageView;
    }

    public final RectF getBitmapRect() {
        return bitmapRect;
    }

    /**
     * Runs only once, because it unregisters itself first. It enables drawing and, if a bitmap
     * arrived before layout, performs the deferred fit and sets the drawable. An exception only
     * cancels a pending redraw. Returning false cancels this draw pass.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            Logger.debug(TAG, "image src display predraw : " + SourceFragment.this.toString());

            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
            try {
                drawEnabled = true;

                if (bitmapLoaded) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), sourceBitmap);
                    drawable.mutate();
    
                    if (cropArea != null && !cropArea.isEmpty()) {
                        applyEffects(cropArea);
                    } else if (imageView != null) {
                        applyEffects(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
                    }
    
                    if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                        imageView.setImageMatrix(displayMatrix);
                    }
    
                    invalidateImageView();
                }
            } catch (Exception e) {
                if (handler != null) {
                    handler.removeMessages(1);
                }
            }
            return false;
        }
    };

    /**
     * Writes the flags and the source URI under the keys that onViewCreated reads back.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putParcelable("extra_src_file_uri", srcFileUri);
        outState.putBoolean("extra_show_crop_area", showCropArea);
        outState.putBoolean("extra_screen_fit_force", screenFitForce);
        outState.putBoolean("extra_screen_fit_scrollable", screenFitScrollable);
    }

    public final void setScreenFitForce(boolean force) {
        screenFitForce = force;
    }

    public final void setScreenFitScrollable(boolean scrollable) {
        screenFitScrollable = scrollable;
    }

    public final boolean isScreenFitForce() {
        return screenFitForce;
    }

    public final boolean isScreenFitScrollable() {
        return screenFitScrollable;
    }

    /**
     * Installs a copy of the given matrix without touching effectMatrix, so the next fit discards
     * it. mappedCropRect is updated in place here, which means held references to it do see the
     * change. The view is redrawn at once rather than through the handler, and null is ignored.
     */
    public void applyMatrix(Matrix matrix) {
        if (matrix != null) {
            this.displayMatrix = new Matrix(matrix);
            this.displayMatrix.mapRect(mappedCropRect, cropRect);
            this.imageView.setImageMatrix(displayMatrix);
            if (showCropArea) {
                this.imageView.setCropRect(mappedCropRect);
            } else {
                this.imageView.setCropRect(this.displayRect);
            }
            imageView.invalidate();
        }
    }

    /**
     * Removing any pending message first collapses several calls into one redraw. This needs the
     * handler that onViewCreated creates.
     */
    final void invalidateImageView() {
        handler.removeMessages(1);
        handler.sendMessage(Message.obtain(handler, 1, null));
    }

    /**
     * Refits with the current effectMatrix without replaying the effects. A null or empty area
     * falls back to the whole image view.
     */
    public final void setCropArea(RectF area) {
        cropArea = area;

        if (cropArea != null && !cropArea.isEmpty()) {
            fitImageToView(cropArea);
        } else if (imageView != null) {
            fitImageToView(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }
    
    /**
     * Unlike setCropArea, this replays every effect before fitting.
     */
    public final void refitImage() {
        if (cropArea != null && !cropArea.isEmpty()) {
            applyEffects(cropArea);
        } else if (imageView != null) {
            applyEffects(new RectF(0, 0, imageView.getWidth(), imageView.getHeight()));
        }
    }
    
    /**
     * Unregisters the listener in case the first pre-draw never came, and drops a queued redraw so
     * the handler does not touch a torn-down view.
     */
    @Override
    public final void onDestroyView() {
        if(imageView!=null) {
            imageView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        handler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * Color.TRANSPARENT removes the background; any other value is set as a solid background
     * colour.
     */
    public final void setImageBackground(int transparent) {
        if (transparent == Color.TRANSPARENT) {
            this.imageView.setBackgroundDrawable(null);
        } else {
            this.imageView.setBackgroundColor(transparent);
        }
    }
    
    /**
     * Only forwards the rect to the image view's setImageBounds.
     */
    public final void setViewCropArea(RectF rect) {
        this.imageView.setImageBounds(rect);
    }
}
