/*
 * The caller passes the starting colour, the EditText's margins and the colour list's scroll
 * offset. The screen builds a row of swatches, lets the font picker replace the typeface, and on
 * Done renders the text into a bitmap. Every exit, including back and cancel, goes through
 * finishWith, which adds the current colour and scroll offset to the result. The bitmap is cached
 * in the Controller under a time-based key, and only that key, its size and the EditText's
 * position are returned.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.TextFragmentTabsPager;

/**
 * The text screen of the deco tab: the text is written in the chosen colour and font and comes
 * back as a cached stamp bitmap with its size and place. The colour and the colour list's scroll
 * position always come back, so the next text starts with them.
 */
public class DecoTextWriteActivity extends FragmentActivity {

    static final String TAG = DecoTextWriteActivity.class.getSimpleName();
    private static final int REQUEST_FONT = 1;
    /**
     * Swatch colours, shown left to right in this order.
     */
    private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, 0xFFFF8800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY };

    EditText editText;
    HorizontalScrollView colorScroll;
    int stampColor;
    Typeface typeface = Typeface.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_deco_text_write);

        Intent intent = getIntent();
        stampColor = intent.getIntExtra("stampColor", Color.WHITE);
        editText = (EditText) findViewById(R.id.deco_text_edit);
        // The EditText's parent in the layout must be a FrameLayout, or this cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        params.topMargin = intent.getIntExtra("editTextTopMargin", 0);
        params.leftMargin = intent.getIntExtra("editTextLeftMargin", 0);
        editText.setLayoutParams(params);
        editText.setTextColor(stampColor);

        colorScroll = (HorizontalScrollView) findViewById(R.id.deco_text_color_scroll);
        LinearLayout colorList = (LinearLayout) findViewById(R.id.deco_text_color_list);
        for (final int color : COLORS) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own loop value through the final variable.
                    stampColor = color;
                    editText.setTextColor(color);
                }
            });
            // Swatches are 48 dp wide; at a density of 2.0 that is 96 px.
            colorList.addView(swatch, new LinearLayout.LayoutParams(
                    (int) (48 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final int scrollX = intent.getIntExtra("stampColorListXPosition", 0);
        // The scroll is posted so it runs after layout; before then the list has no width and
        // scrollTo would be clamped to 0.
        colorScroll.post(new Runnable() {
            @Override
            public void run() {
                colorScroll.scrollTo(scrollX, 0);
            }
        });

        findViewById(R.id.deco_text_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_CANCELED, new Intent());
            }
        });
        findViewById(R.id.deco_text_font_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DecoTextWriteActivity.this, TextFragmentTabsPager.class), REQUEST_FONT);
            }
        });
        findViewById(R.id.deco_text_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FONT && resultCode == RESULT_OK && data != null) {
            String fileName = data.getStringExtra("fontFileName");
            try {
                // A null name or an unreadable file throws a RuntimeException, and the catch falls
                // back to the default typeface.
                typeface = Typeface.createFromFile(fileName);
            } catch (RuntimeException e) {
                Logger.error(TAG, "font can not be read: " + fileName);
                typeface = Typeface.DEFAULT;
            }
            editText.setTypeface(typeface);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new Intent());
    }

    /**
     * Draws the text into a bitmap of its size, caches it and returns it; an empty text cancels.
     */
    void done() {
        String text = editText.getText().toString();
        // Text made only of whitespace also cancels, but the colour and scroll offset are still
        // returned.
        if (text.trim().length() == 0) {
            finishWith(RESULT_CANCELED, new Intent());
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(editText.getTextSize());
        paint.setColor(stampColor);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Width is the text's advance and height spans the font's full top-to-bottom extent, so
        // every glyph fits. The floor of 1 keeps createBitmap from getting a zero size.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, metrics.bottom - metrics.top);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -top puts the font's highest point at y 0. For example, a top of
        // -38 and a bottom of 10 give a 48 px tall bitmap with its baseline at 38.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);

        String key = "text_" + System.currentTimeMillis();
        ((Controller) getApplicationContext()).cacheStampBitmap(key, bitmap);

        Intent result = new Intent();
        result.putExtra("bitmapUri", key);
        result.putExtra("stampScale", 1.0f);
        result.putExtra("bitmapWidth", width);
        result.putExtra("bitmapHeight", height);
        // The returned place is the EditText's position inside its parent, after the margins set
        // in onCreate.
        result.putExtra("bitmapLeft", editText.getLeft());
        result.putExtra("bitmapTop", editText.getTop());
        finishWith(RESULT_OK, result);
    }

    void finishWith(int resultCode, Intent result) {
        result.putExtra("stampColor", stampColor);
        // colorScroll is set in onCreate, so finishWith needs onCreate to have run.
        result.putExtra("stampColorListXPosition", colorScroll.getScrollX());
        setResult(resultCode, result);
        finish();
    }
}
