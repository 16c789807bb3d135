/*
 * Turns a captured photo into the texture for one grid cell. computeCropRect and
 * calculateInSampleSize choose the scale and decode sizes from the photo's header, and createCell
 * crops the scaled bitmap to the cell and wraps it. Every texture made stays in cells, owned here,
 * until recycleCell or release frees it. setGridPolygon must come before createCell for cells to
 * be limited to the grid.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.node.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.Polygon;

import java.util.ArrayList;

/**
 * 그리드 샷의 한 칸에 들어갈 이미지를 만든다.<br>
 * 찍은 사진을 칸을 덮는 크기로 줄이고 가운데를 칸 크기만큼 잘라 텍스쳐로 만든다.
 */
public final class GridComposer {

    private final GridViewInfo<DrawContext> gridInfo;

    /** 그리드 전체 영역, 칸은 이 영역 밖으로 잘리지 않는다. */
    private Rect gridBounds = null;

    /** 이 객체가 만든 칸 텍스쳐들, release 에서 해제한다. */
    private final ArrayList<TextureRegion> cells = new ArrayList<TextureRegion>();

    public GridComposer(GridViewInfo<DrawContext> gridInfo) {
        this.gridInfo = gridInfo;
    }

    /**
     * 회전을 적용한 사진이 칸의 영역을 비율을 유지하며 덮는 크기를 구한다.
     * 
     * @param cell 칸의 polygon
     * @param options 사진의 크기(outWidth, outHeight)
     * @param rotation 사진에 적용할 회전 각도
     * @return (0, 0) 에서 시작하는, 줄인 사진의 크기
     */
    public Rect computeCropRect(Polygon cell, BitmapFactory.Options options, int rotation) {
        final Rect bounds = cell.getBounds();
        // A photo turned a quarter turn has its width and height swapped before scaling.
        final boolean sideways = rotation == 90 || rotation == 270;
        final int photoWidth = sideways ? options.outHeight : options.outWidth;
        final int photoHeight = sideways ? options.outWidth : options.outHeight;
        final int cellWidth = Math.max(1, bounds.width());
        final int cellHeight = Math.max(1, bounds.height());

        // The larger ratio makes the photo cover the cell. A 300x200 cell and a 4000x3000 photo at
        // 0 degrees give max(0.075, 0.0667) = 0.075, so 300x225; at 90 degrees the photo counts as
        // 3000x4000 and gives 300x400.
        final double scale = Math.max((double) cellWidth / photoWidth, (double) cellHeight / photoHeight);
        // ceil and the max with the cell size keep rounding from leaving the result a pixel short
        // of the cell.
        return new Rect(0, 0, Math.max(cellWidth, (int) Math.ceil(photoWidth * scale)),
                Math.max(cellHeight, (int) Math.ceil(photoHeight * scale)));
    }

    /**
     * 디코딩 결과가 요청 크기보다 작아지지 않는 가장 큰 2의 거듭제곱 샘플 크기.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The decoded image may still be sideways, so the longer side is compared with the longer
        // requested side.
        final int longSide = Math.max(options.outWidth, options.outHeight);
        final int shortSide = Math.min(options.outWidth, options.outHeight);
        final int reqLong = Math.max(reqWidth, reqHeight);
        final int reqShort = Math.min(reqWidth, reqHeight);

        int inSampleSize = 1;
        // Stops before either side would drop below the request. A 4000x3000 photo requested at
        // 300x400 returns 8, which decodes to 500x375.
        while (longSide / (inSampleSize * 2) >= reqLong && shortSide / (inSampleSize * 2) >= reqShort) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 칸에서 빠지는 텍스쳐를 해제한다.
     */
    public void recycleCell(TextureRegion cell) {
        // Only textures this composer made and still holds are released, so a second call or a
        // region from elsewhere does nothing.
        if (cell != null && cells.remove(cell)) {
            cell.release();
        }
    }

    public void setGridPolygon(Polygon gridPolygon) {
        this.gridBounds = gridPolygon.getBounds();
    }

    /**
     * bitmap 의 가운데를 칸(그리드 안쪽 부분)의 크기만큼 잘라 칸의 텍스쳐를 만든다. bitmap 은 이 객체가 가져간다.
     */
    public TextureRegion createCell(Polygon cell, Bitmap bitmap) {
        final Rect bounds = new Rect(cell.getBounds());
        // Limits the cell to the grid. A cell wholly outside it uses the whole grid instead,
        // because intersect leaves bounds unchanged when it returns false.
        if (gridBounds != null && !bounds.intersect(gridBounds)) {
            bounds.set(gridBounds);
        }
        final int width = Math.max(1, Math.min(bounds.width(), bitmap.getWidth()));
        final int height = Math.max(1, Math.min(bounds.height(), bitmap.getHeight()));

        // Centred crop: a 300x400 bitmap cut for a 300x200 cell starts at (0, 100).
        final Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
        // createBitmap may return the same bitmap when nothing is cut away, and that bitmap now
        // backs the texture, so it must not be recycled.
        if (cropped != bitmap) {
            bitmap.recycle();
        }

        final TextureRegion region = new TextureRegion(new BitmapTexture(gridInfo, cropped), new Rect(0, 0, width, height));
        cells.add(region);
        return region;
    }

    public void release() {
        for (TextureRegion cell : cells) {
            cell.release();
        }
        cells.clear();
    }
}
