/*
 * Renders one or more lines of text, optionally outlined and coloured in spans, rotated with the
 * view's quarter turns. setText strips colour markers into spans, splits the text at newlines,
 * measures it into textBounds and resizes the layout, swapping width and height for quarters 1 and
 * 3 unless explicit layout sizes were set. onDraw draws the inherited image, centres the text
 * block on the content centre, rotates it and draws each line, handing coloured lines to
 * drawColoredLine.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.rotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RotationTextView extends RotationImageView {
    protected Paint textPaint;
    protected Paint strokePaint;
    /**
     * When true, each plain line and each coloured segment is also drawn with strokePaint over the
     * fill.
     */
    protected boolean strokeEnabled;
    protected Rect textBounds;
    protected String text = "";
    protected String[] lines;
    /**
     * All bits are set, so span colours pass through unchanged until setTextAlpha narrows the
     * alpha byte.
     */
    private int alphaMask = -1;
    /**
     * A vertical gap of 10 dp, added between consecutive lines both when measuring and when
     * drawing.
     */
    protected final int lineSpacing;
    /**
     * The advance width of the widest line, which onDraw uses to centre the block horizontally.
     */
    private int maxLineWidth;
    /**
     * Null when the text has no colour markers; onDraw then draws plain lines.
     */
    protected List<ColorSpan> spans;

    public RotationTextView(Context context) {
        super(context);
        this.lineSpacing = this.dpToPx(10.0F);
        this.initPaints();
    }

    public RotationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RotationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Raw attribute values are read by name with a null namespace, so attrs must not be null
        // here.
        String textSize = attrs.getAttributeValue((String)null, "textSize");
        String textColor = attrs.getAttributeValue((String)null, "textColor");
        String textValue = attrs.getAttributeValue((String)null, "text");
        if(textValue == null) {
            textValue = "";
        }

        this.lineSpacing = this.dpToPx(10.0F);
        this.initPaints();
        // textSize must parse as a plain float and is taken in dp, so "14" at density 2 gives 28
        // px; without it, the size is 10 dp.
        this.textPaint.setTextSize(textSize == null?(float)this.dpToPx(10.0F):(float)this.dpToPx(Float.parseFloat(textSize)));
        this.strokePaint.setTextSize(textSize == null?(float)this.dpToPx(10.0F):(float)this.dpToPx(Float.parseFloat(textSize)));
        if(textColor != null) {
            // The colour goes through parseColor, so it needs a leading # followed by hex digits;
            // with no colour given, the text is -1, which is opaque white.
            this.textPaint.setColor(parseColor(textColor));
        } else {
            this.textPaint.setColor(-1);
        }

        this.lines = textValue.split("\n");
    }

    private void initPaints() {
        this.textBounds = new Rect();
        this.textPaint = new Paint();
        this.strokePaint = new Paint();
        this.lines = this.text.split("\n");
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        // These sizes are in pixels; the attribute constructor replaces them with dp values.
        this.textPaint.setTextSize(10.0F);
        this.textPaint.setTextScaleX(1.0F);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setTextSize(10.0F);
        this.strokePaint.setTextScaleX(1.0F);
        this.strokePaint.setStrokeWidth(5.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run before measuring, because both measure methods read textBounds.
        this.measureText(this.textBounds);
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
    }

    private void measureText(Rect out) {
        float totalHeight = 0.0F;
        Rect lineBounds = new Rect();
        int maxWidth = 0;
        if(this.lines != null) {
            for(int index = 0; index < this.lines.length; ++index) {
                String line = this.lines[index];
                this.textPaint.getTextBounds(line, 0, line.length(), lineBounds);
                if(maxWidth < lineBounds.width()) {
                    maxWidth = lineBounds.width();
                    // Recorded only when a line's bounds are the widest so far, using the advance
                    // width rather than the bounds width.
                    this.maxLineWidth = (int)Math.ceil((double)this.textPaint.measureText(line));
                }

                totalHeight += (float)lineBounds.height();
                if(index > 0) {
                    totalHeight += (float)this.lineSpacing;
                }
            }

            out.left = 0;
            out.top = 0;
            out.right = maxWidth + 1;
            out.bottom = (int)totalHeight;
        } else {
            out.set(0, 0, 0, 0);
        }

    }

    @Override
    protected final int measureWidth(int measureSpec) {
        int width;
        switch(MeasureSpec.getMode(measureSpec)) {
            // AT_MOST takes the text extent plus padding, swapped for quarters 1 and 3, raises it
            // to getMinWidth and caps it at the spec size; with textBounds of 60 by 20, padding 5
            // and quarter 1 under AT_MOST 100, the width is 30.
            case -2147483648:
                if(this.rotationQuarter != 0 && this.rotationQuarter != 2) {
                    width = this.textBounds.height() + this.getPaddingTop() + this.getPaddingBottom();
                } else {
                    width = this.textBounds.width() + this.getPaddingLeft() + this.getPaddingRight();
                }

                int minWidth = this.getMinWidth();
                if(width < minWidth) {
                    width = minWidth;
                }

                int maxWidth = MeasureSpec.getSize(measureSpec);
                if(width > maxWidth) {
                    width = maxWidth;
                }
                break;
            case 1073741824:
                // Unlike the parent class, this returns an EXACTLY size of 0 as it is.
                width = MeasureSpec.getSize(measureSpec);
                break;
            default:
                // UNSPECIFIED has zero mode bits, so the spec returned here equals its size.
                width = measureSpec;
                break;
        }

        return width;
    }

    @Override
    protected final int measureHeight(int measureSpec) {
        int height;
        switch(MeasureSpec.getMode(measureSpec)) {
            case -2147483648:
                // Mirrors measureWidth: quarters 1 and 3 use the text width plus left and right
                // padding as the height.
                if(this.rotationQuarter != 0 && this.rotationQuarter != 2) {
                    height = this.textBounds.width() + this.getPaddingLeft() + this.getPaddingRight();
                } else {
                    height = this.textBounds.height() + this.getPaddingTop() + this.getPaddingBottom();
                }

                int minHeight = this.getMinHeight();
                if(height < minHeight) {
                    height = minHeight;
                }

                int maxHeight = MeasureSpec.getSize(measureSpec);
                if(height > maxHeight) {
                    height = maxHeight;
                }
                break;
            case 1073741824:
                height = MeasureSpec.getSize(measureSpec);
                break;
            default:
                height = measureSpec;
                break;
        }

        return height;
    }

    public void setText(String value) {
        if(value == null) {
            // A null value clears the lines so nothing is drawn, and leaves text, spans and the
            // layout size untouched.
            this.lines = null;
        } else {
            // Cleared first, so text without markers draws plainly even after coloured text.
            this.spans = null;
            // "#C" followed by eight hex digits starts a colored span
            int markerIndex = value.indexOf("#C");
            int cursor;
            ColorSpan span;
            if(markerIndex >= 0) {
                this.spans = new ArrayList<>();
                // Each marker takes ten characters, "#C" plus eight colour digits, and fewer than
                // eight characters after a marker make substring throw. For "ab#CFFFF0000cd", the
                // text becomes "abcd" with one span at offset 2 and colour 0xFFFF0000.
                cursor = markerIndex + 10;
                String colorText = "#" + value.substring(markerIndex + 2, cursor);
                span = new ColorSpan(this, (byte)0);
                span.color = parseColor(colorText);
                span.offset = markerIndex;
                this.text = value.substring(0, markerIndex);
                this.spans.add(span);

                while(markerIndex >= 0) {
                    markerIndex = value.indexOf("#C", cursor);
                    if(markerIndex >= 0) {
                        span = new ColorSpan(this, (byte)0);
                        this.text += value.substring(cursor, markerIndex);
                        colorText = "#" + value.substring(markerIndex + 2, markerIndex + 10);
                        span.color = parseColor(colorText);
                        span.offset = this.text.length();
                        this.spans.add(span);
                        cursor = markerIndex + 10;
                    } else {
                        // Appending the tail after the last marker also ends the loop, because
                        // markerIndex is now negative.
                        this.text += value.substring(cursor);
                    }
                }
            } else {
                this.text = value;
            }

            this.lines = this.text.split("\n");
            this.measureText(this.textBounds);
            int width;
            int height;
            // Quarters 0 and 2 keep the text's own orientation; the other quarters swap width and
            // height.
            switch(this.rotationQuarter) {
                case 0:
                case 2:
                    width = this.textBounds.width() + this.getPaddingLeft() + this.getPaddingRight();
                    height = this.textBounds.height() + this.getPaddingTop() + this.getPaddingBottom();
                    break;
                default:
                    width = this.textBounds.height() + this.getPaddingTop() + this.getPaddingBottom();
                    height = this.textBounds.width() + this.getPaddingLeft() + this.getPaddingRight();
            }

            // An explicit layout width, meaning neither WRAP_CONTENT (-2) nor 0, overrides the
            // measured width.
            if(this.paramWidth != -2 && this.paramWidth != 0) {
                width = this.paramWidth;
            }

            if(this.paramHeight != -2 && this.paramHeight != 0) {
                height = this.paramHeight;
            }

            // Has no effect until the view has layout params.
            this.setLayoutSize(width, height);
        }
    }

    public final void enableStroke() {
        this.strokeEnabled = true;
        // Sets the stroke colour to the ARGB value 0x66000000, a translucent black.
        this.strokePaint.setColor(1711276032);
    }

    public final void setStrokeWidth(int width) {
        this.strokePaint.setStrokeWidth((float)width);
    }

    public final void setTextColor(int color) {
        this.textPaint.setColor(color);
    }

    public final void setTextAlpha(byte alpha) {
        this.textPaint.setAlpha(alpha);
        // Span colours are ANDed with this mask, so an alpha of 0x40 turns 0xFFFF0000 into
        // 0x40FF0000.
        this.alphaMask = alpha << 24 | 16777215;
    }

    public final void setTextSize(float size) {
        this.textPaint.setTextSize(size);
        this.strokePaint.setTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.lines != null) {
            int lineOffset = 0;
            // Saved because drawColoredLine leaves span colours on textPaint; it is restored once
            // all lines are drawn.
            int baseColor = this.textPaint.getColor();
            Rect lineBounds = new Rect();
            canvas.save();
            canvas.translate((float)(this.paddingLeft + this.contentWidth / 2), (float)(this.paddingTop + this.contentHeight / 2));
            canvas.rotate((float)(-this.rotationDegrees));
            // Moves back by half the widest line and half the block height, so the block is
            // centred on the pivot.
            canvas.translate((float)(-(this.maxLineWidth / 2)), (float)(-(this.textBounds.height() / 2)));

            for(int index = 0; index < this.lines.length; ++index) {
                String line = this.lines[index];
                this.textPaint.getTextBounds(line, 0, line.length(), lineBounds);
                // The height minus bottom equals minus top, the glyph height above the baseline,
                // so the baseline lands that far below the line's top before drawing at y 0.
                canvas.translate(0.0F, (float)(lineBounds.height() - lineBounds.bottom));
                if(this.spans == null) {
                    canvas.drawText(line, 0.0F, 0.0F, this.textPaint);
                    if(this.strokeEnabled) {
                        canvas.drawText(line, 0.0F, 0.0F, this.strokePaint);
                    }
                } else {
                    this.drawColoredLine(canvas, 0, line, lineOffset);
                }

                canvas.translate(0.0F, (float)this.lineSpacing);
                // lineOffset counts text characters including the removed "\n", matching the span
                // offsets taken before the split.
                lineOffset += line.length() + 1;
            }

            canvas.restore();
            this.textPaint.setColor(baseColor);
        }
    }

    /**
     * Draws span by span and switches the paint colour at each span offset. The colour persists on
     * textPaint after the call, into later lines; onDraw restores the base colour afterwards.
     */
    protected final void drawColoredLine(Canvas canvas, int x, String line, int lineOffset) {
        int lineEnd = lineOffset + line.length();
        int drawn = 0;
        String segment = line;
        Iterator<ColorSpan> iterator = this.spans.iterator();

        while(iterator.hasNext()) {
            ColorSpan span = iterator.next();
            // Spans that start before this line are skipped, but the colour they set on earlier
            // lines is still on textPaint.
            if(lineOffset <= span.offset) {
                // A span beyond the line's end means the rest of the line is drawn in the current
                // colour and the walk stops; a span exactly at lineEnd still counts as being on
                // this line.
                if(lineEnd < span.offset) {
                    canvas.drawText(line.substring(drawn), (float)x, 0.0F, this.textPaint);
                    drawn = line.length();
                    break;
                }

                // Draws the text up to the span start in the current colour, then switches to the
                // span's colour; a span at the start of the line yields an empty segment.
                segment = line.substring(drawn, span.offset - lineOffset);
                drawn += segment.length();
                canvas.drawText(segment, (float)x, 0.0F, this.textPaint);
                if(this.strokeEnabled) {
                    canvas.drawText(segment, (float)x, 0.0F, this.strokePaint);
                }

                this.textPaint.setColor(span.color & this.alphaMask);
                // x advances by the measured segment width; for "abcd" with a span at 2, "ab" is
                // drawn in the old colour and "cd" in the span colour, starting after the width of
                // "ab".
                x += (int)Math.ceil((double)this.textPaint.measureText(segment));
            }
        }

        // Draws whatever follows the last span in the current colour.
        if(drawn < line.length()) {
            canvas.drawText(line.substring(drawn, line.length()), (float)x, 0.0F, this.textPaint);
        }

    }
}
