/*
 * Holds one polygon: its outline as a Path, its bounding box, an optional texture region with a
 * matrix placing that texture inside the bounds, and color, alpha and visibility. setVertices must
 * run before setRegion, because the texture matrix is fitted to the bounds. The matrix keeps a
 * saved copy in matrixValues, and scale always starts from that copy. Gestures can therefore call
 * scale to preview around a fixed state and saveMatrixValues to keep the result.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element.canvas;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.nhn.android.ncamera.view.common.widget.gridview.element.ElementGroup;
import com.nhn.android.ncamera.view.common.widget.gridview.element.FitMode;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;

public abstract class Shape implements ElementGroup<DrawContext> {

    /* start android canvas data */
    protected Matrix matrix = new Matrix();
    protected float[] matrixValues = new float[9];
    protected float[] vertices = null;
    protected Path path = new Path();
    protected int alpha = 0xFF;
    /**
     * Cached box of the vertices, with coordinates cut to whole numbers. Setting it to null makes
     * computeBounds rebuild it.
     */
    protected RectF bounds = null;
    protected Matrix.ScaleToFit scaleType = Matrix.ScaleToFit.CENTER;
    protected PointF pivot = new PointF();
    protected RectF targetRect = null;
    protected RectF viewRect = null;
    protected TextureRegion region = null;
    /* end android canvas data */

    protected int color;
    protected boolean visible = false;

    /**
     * Takes x,y pairs and needs at least two points. For {0,0, 100,0, 100,80}, the path runs from
     * (0,0) to (100,0) to (100,80) and closes back to (0,0), and the bounds become (0,0)-(100,80).
     * The array itself is kept, not copied.
     */
    public final void setVertices(final float[] vertices) {
        int counter = 1;
        int index = 0;

        ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());

        this.vertices = vertices;
        this.bounds = null;

        final int verticesCount = vertices.length / 2;

        if (vertices.length % 2 != 0)
            throw new IllegalArgumentException("vertex length is odd (vertex length = " + vertices.length + ")");
        if (vertices.length <= 2)
            throw new IllegalArgumentException("vertex length is small (vertex length = " + vertices.length + ")");

        this.path.reset();
        this.path.moveTo(vertices[index++], vertices[index++]);
        for (; counter < verticesCount; counter++) {
            this.path.lineTo(vertices[index++], vertices[index++]);
        }

        this.path.close();

        this.bounds = computeBounds();
    }

    /**
     * Moves the outline and the texture matrix together, so the image stays in place within the
     * shape. The vertices and bounds keep their old values.
     */
    public final void translate(final float x, final float y) {
        final Matrix stage = new Matrix();
        stage.postTranslate(x, y);
        this.matrix.postTranslate(x, y);
        this.path.transform(stage);
    }

    /**
     * Moves only the texture, panning the image inside a fixed outline.
     */
    public final synchronized void translateMatrix(final float x, final float y) {
        this.matrix.postTranslate(x, y);
    }

    /**
     * Starts from the saved values rather than the current matrix, so calls do not compound. After
     * a save, scale(2) then scale(3) leaves 3x the saved matrix, scaled about (x, y).
     */
    public final synchronized void scale(final float s, final float x, final float y) {
        this.matrix.setValues(this.matrixValues);
        this.matrix.postScale(s, s, x, y);
    }

    public final synchronized void saveMatrixValues() {
        this.matrix.getValues(this.matrixValues);
    }

    /**
     * Returns the snapshot array itself, so writing to it changes what scale starts from.
     */
    public final synchronized float[] getMatrixValues() {
        return this.matrixValues;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Sets the matrix and its snapshot together so that they match.
     */
    public final synchronized void setMatrixValues(final float[] values) {
        this.matrix.setValues(values);
        this.matrix.getValues(this.matrixValues);
    }

    public final TextureRegion getRegion() {
        return this.region;
    }

    /**
     * A new region or fit type refits the matrix and discards earlier pans and zooms, while
     * passing the same region keeps them. The type is CENTER because fitMode is fixed to
     * FIT_CENTER. For example, a 200x100 region in 100x100 bounds scales by 0.5 and moves down 25
     * to center the 100x50 image.
     */
    public final void setRegion(final TextureRegion textureRegion) {
        final FitMode fitMode = FitMode.FIT_CENTER;
        if (textureRegion == null) {
            this.region = textureRegion;
        } else {
            final Matrix.ScaleToFit type = fitMode == FitMode.FIT_CENTER ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.START;

            if (textureRegion != this.region || this.scaleType != type) {
                this.targetRect = new RectF(0, 0, textureRegion.width, textureRegion.height);
                this.viewRect = new RectF(0, 0, this.bounds.width(), this.bounds.height());

                this.region = textureRegion;
                this.scaleType = type;

                this.matrix.setRectToRect(this.targetRect, this.viewRect, this.scaleType);
                saveMatrixValues();
            }
        }
    }

    /**
     * 각종 자원, data를 기본 상태로 복구한다.
     */
    public final void reset() {
        // The path, matrix and color stay as they are. setVertices must run again before
        // computeBounds or setRegion.
        this.region = null;
        this.vertices = null;
        this.bounds = null;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns a copy, so callers cannot alter the cache. Coordinates are cut toward zero: vertices
     * (0.5,0), (10.7,0) and (10.7,5.9) give left 0, top 0, right 10 and bottom 5.
     */
    public final RectF computeBounds() {
        if (this.bounds == null) {
            this.bounds = new RectF();
            this.bounds.left = (int) this.vertices[0];
            this.bounds.top = (int) this.vertices[1];
            this.bounds.right = (int) this.vertices[0];
            this.bounds.bottom = (int) this.vertices[1];

            for (int i = 2; i < this.vertices.length; i += 2) {
                if (this.vertices[i + 0] < this.bounds.left)
                    this.bounds.left = (int) this.vertices[i + 0];
                if (this.vertices[i + 1] < this.bounds.top)
                    this.bounds.top = (int) this.vertices[i + 1];
                if (this.vertices[i + 0] > this.bounds.right)
                    this.bounds.right = (int) this.vertices[i + 0];
                if (this.vertices[i + 1] > this.bounds.bottom)
                    this.bounds.bottom = (int) this.vertices[i + 1];
            }

            return new RectF(this.bounds);
        }

        return new RectF(this.bounds);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        if (this.vertices != null) {
            builder.append("vertex points ------");
            builder.append("\n");
            for (int i = 0; i < this.vertices.length; i += 2) {
                String formatter = ">>> %f, %f\n";
                builder.append(String.format(formatter, this.vertices[i + 0], this.vertices[i + 1]));
            }

            return builder.toString();
        } else {
            return "size of vertex is zero.";
        }
    }
}
