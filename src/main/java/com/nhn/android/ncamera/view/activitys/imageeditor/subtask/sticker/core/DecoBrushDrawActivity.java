/*
 * The activity owns an ARGB bitmap the size of the area, with one canvas shared by the brush and
 * the eraser. DrawView passes touches to whichever tool is active and shows the bitmap plus the
 * brush's stroke in progress. Finished strokes reach the activity through StrokeListener and are
 * kept in order, so undo can clear the bitmap and replay the rest. The style comes first from the
 * newest brush history entry and later from the style picker's result.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.BrushController;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.BrushStroke;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.EffectPath;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.PointPath;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.Renderable;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.drawing.Sticker;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.view.StrokeListener;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.BrushFragmentTabsPager;

import java.util.ArrayList;

/**
 * The brush screen of the deco tab: freehand strokes in the chosen style (or the eraser) over the
 * picture's area ("main_image_rect"). Done crops the drawing to what was drawn, puts it in the
 * stamp cache and returns its key, size and place in the area.
 */
public class DecoBrushDrawActivity extends FragmentActivity implements StrokeListener {

    private static final int REQUEST_STYLE = 1;

    Rect imageRect;
    Bitmap drawing;
    Canvas drawingCanvas;
    final BrushStroke brushStroke = new BrushStroke();
    final BrushController eraser = new BrushController();
    /** committed strokes, oldest first, replayed after an undo */
    final ArrayList<Renderable> strokes = new ArrayList<Renderable>();
    boolean erasing;
    View drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deco_brush_draw);

        // A missing or empty rect falls back to the whole screen, so createBitmap always gets a
        // non-zero size.
        imageRect = getIntent().getParcelableExtra("main_image_rect");
        if (imageRect == null || imageRect.isEmpty()) {
            imageRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
        drawing = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawing);

        brushStroke.setCanvas(drawingCanvas);
        // Both tools get identity matrices because DrawView is placed at the area's top-left with
        // the bitmap's size, so view coordinates already equal bitmap pixels.
        brushStroke.setMatrix(new Matrix());
        brushStroke.setListener(this);
        eraser.setCanvas(drawingCanvas);
        eraser.setMatrix(new Matrix());
        eraser.setListener(this);
        // Only the newest history entry is applied; with an empty history no style is set here.
        if (!BrushFragmentTabsPager.historyStickers.isEmpty()) {
            setStyle(BrushFragmentTabsPager.historyStickers.get(0));
        }

        drawView = new DrawView(this);
        // The view is sized and placed exactly over the area, giving one bitmap pixel per view
        // pixel.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageRect.width(), imageRect.height());
        params.leftMargin = imageRect.left;
        params.topMargin = imageRect.top;
        ((FrameLayout) findViewById(R.id.brush_draw_area)).addView(drawView, params);

        findViewById(R.id.brush_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.brush_style_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DecoBrushDrawActivity.this, BrushFragmentTabsPager.class),
                        REQUEST_STYLE);
            }
        });
        ((ToggleButton) findViewById(R.id.brush_eraser_btn)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This only changes which tool gets later touches.
                        erasing = isChecked;
                    }
                });
        findViewById(R.id.brush_undo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        findViewById(R.id.brush_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    void setStyle(Sticker style) {
        brushStroke.setBrush(this, style.effect, style);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STYLE && resultCode == RESULT_OK && data != null) {
            Sticker style = (Sticker) data.getSerializableExtra("brushSticker");
            if (style != null) {
                setStyle(style);
            }
        }
    }

    @Override
    public void onStrokeCompleted(PointPath path) {
        // Both callbacks append to one list, so undo removes brush strokes and effect strokes
        // alike, newest first.
        strokes.add(path);
        drawView.invalidate();
    }

    @Override
    public void onStrokeCommitted(EffectPath path) {
        strokes.add(path);
        drawView.invalidate();
    }

    void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        // Undo drops the newest stroke, clears the whole bitmap, then redraws every remaining
        // stroke oldest first, so later strokes still cover earlier ones.
        strokes.remove(strokes.size() - 1);
        drawing.eraseColor(Color.TRANSPARENT);
        for (Renderable stroke : strokes) {
            stroke.draw(drawingCanvas);
        }
        drawView.invalidate();
    }

    /**
     * Returns the drawn part of the area as a cached stamp bitmap, or cancels when nothing is
     * drawn.
     */
    void done() {
        // A bitmap with no visible pixel gives null and the screen cancels, so no empty stamp is
        // returned.
        Rect bounds = drawnBounds(drawing);
        if (bounds == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The bounds come from drawnBounds on this same bitmap, so the region always lies inside
        // it.
        Bitmap stamp = Bitmap.createBitmap(drawing, bounds.left, bounds.top, bounds.width(), bounds.height());
        String key = "brush_" + System.currentTimeMillis();
        ((Controller) getApplicationContext()).cacheStampBitmap(key, stamp);

        Intent result = new Intent();
        result.putExtra("bitmapUri", key);
        // The offsets are relative to the area's top-left, not the screen. For example, a stroke
        // over columns 40 to 99 and rows 10 to 29 returns left 40, top 10, width 60 and height 20.
        result.putExtra("stampScale", 1.0f);
        result.putExtra("bitmapWidth", bounds.width());
        result.putExtra("bitmapHeight", bounds.height());
        result.putExtra("bitmapLeft", bounds.left);
        result.putExtra("bitmapTop", bounds.top);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * @return the smallest rect holding every pixel that is not fully transparent, or null
     */
    static Rect drawnBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        // The start values describe an empty box, so the first visible pixel sets all four edges.
        // Right stays -1 only when nothing is visible.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            // Reading one row at a time keeps the buffer at width ints rather than the whole
            // image.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (Color.alpha(row[x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    // Rows are scanned top to bottom, so the last row with a hit is the bottom and
                    // needs no max.
                    bottom = y;
                }
            }
        }
        // Right and bottom are inclusive pixel indexes; adding 1 turns them into the exclusive
        // edges Rect uses, so hits in columns 40 to 99 give a width of 60.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * Shows the drawing and the stroke in progress, and feeds touches to the brush or the eraser.
     */
    final class DrawView extends View {

        DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(drawing, 0, 0, null);
            // The brush's stroke in progress is shown only in brush mode; the bitmap underneath
            // holds what is already drawn.
            if (!erasing) {
                brushStroke.draw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = erasing ? eraser.onTouchEvent(this, event) : brushStroke.onTouchEvent(this, event);
            invalidate();
            // Claiming ACTION_DOWN even when the tool declines it keeps the rest of the gesture's
            // events coming to this view.
            return handled || event.getAction() == MotionEvent.ACTION_DOWN;
        }
    }
}
