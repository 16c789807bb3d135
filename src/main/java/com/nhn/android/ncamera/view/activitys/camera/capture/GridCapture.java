/*
 * Fills the cells of a polygon grid one shot at a time, then renders the whole grid to a JPEG.
 * attachGrid builds the node tree and composer and must run before startCapture. startCapture
 * fixes the rotation, triggers a shot directly or after autofocus, and marks the capture busy.
 * onPictureTaken decodes the JPEG for the node whose view id equals captureIndex, then scales,
 * rotates and mirrors it to that node's crop size and stores it as the node's cell. saveGridImage
 * draws every node at a size chosen from available memory, writes it with location EXIF and
 * releases the grid.
 */
package com.nhn.android.ncamera.view.activitys.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.device.camera.util.ExifWriter;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.node.grid.GridComposer;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.BitmapTexture;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.scaled.BorderedScaledItem;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;

import java.util.Iterator;

/**
 * @br Grid 샷을 담당합니다.
 */
public final class GridCapture extends BaseCapture {

    /**
     * Root of the grid; its children are the cells, matched to shots by view id. It is null before
     * attachGrid and after releaseResources.
     */
    private PolygonNode<DrawContext> gridItems;

    private GridComposer gridComposer;

    /**
     * View id of the cell that the pending shot fills, set by startCapture.
     */
    private int captureIndex;

    private GridViewInfo<DrawContext> gridListener;

    private Bitmap lastBitmap;

    // Schedules the shot once the auto focus request has answered.
    final Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scheduleShot(10L);
        }
    };

    public GridCapture(Context context) {
        super(context);
    }

    /**
     * Releases any previous grid first, so attaching again frees the old nodes, composer and
     * bitmap.
     */
    public final synchronized void attachGrid(GRootView rootView, GridViewInfo<DrawContext> gridInfo) {
        XmlGridElementFactory builder = new XmlGridElementFactory();

        releaseResources();
        gridItems = builder.createNode(rootView, gridInfo);
        gridComposer = new GridComposer(gridInfo);
        this.gridListener = gridInfo;
    }

    @Override
    protected final boolean beforeShoot(com.nhn.android.device.camera.CameraController cameraController, String filePath, boolean mirrored) {
        return true;
    }

    /**
     * takePicture only hands the camera, path and mirroring to the grid; no shot is started here
     * (false), so the capture is not left busy. The shots come from startCapture.
     */
    @Override
    protected final boolean afterShoot(com.nhn.android.device.camera.CameraController cameraController) {
        return false;
    }

    @Override
    public final void onAfterPictureTaken(byte[] jpegData, Camera camera) {}

    @Override
    public final void onPictureTaken(byte[] jpegData, Camera camera) {
        int captureId = captureIndex;
        // gridView안에 존재하는 PolygonNode중에 captureIndex에 해당하는 node를 찾는다.
        PolygonNode<DrawContext> node = null;

        // If there is no grid or no child has the id, nothing is drawn or reported here and busy
        // is not reset.
        if (gridItems != null) {
            for (PolygonNode<DrawContext> childNode : gridItems.getChildren()) {
                if (childNode.getViewId() == captureId) {
                    node = childNode;
                    break;
                }
            }
        }

        if (node != null) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the crop rect and sample size are known
            // before the full decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opt);

            Rect rect = gridComposer.computeCropRect(node.copyPolygon(), opt, rotation);
            opt.inJustDecodeBounds = false;
            // Subsampling keeps the decoded image near the crop size rather than at the full
            // picture resolution.
            opt.inSampleSize = GridComposer.calculateInSampleSize(opt, rect.width(), rect.height());
            opt.inScaled = false;
            opt.inPurgeable = true;
            opt.inPreferredConfig = Config.ARGB_8888;

            Bitmap bitmap = null;
            try {
                Bitmap temp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opt);

                // 1. scale
                Matrix m = new Matrix();
                m.reset();
                // True for 0 and 180, where the decoded image's axes match the crop. For 90 or
                // 270, width and height are swapped before rotating.
                boolean isRota180 = rotation == 0 || rotation == 180;
                if (isRota180) {
                    // 0 or 180 case: width & height are not switched
                    m.setScale((float) rect.width() / (float) temp.getWidth(), (float) rect.height() / (float) temp.getHeight(), 0, 0);
                    // The image is scaled to fill the crop, then centred on the origin so that the
                    // rotation and mirroring below turn about its middle.
                    m.postTranslate(-rect.width() / 2, -rect.height() / 2);
                } else {
                    // Example at rotation 90 with a 300x400 crop and an 800x600 decode: the scales
                    // are 400/800 and 300/600 = 0.5, giving 400x300. Rotating turns it to 300x400,
                    // and the final translate by (150, 200) puts it back in the crop.
                    m.setScale((float) rect.height() / (float) temp.getWidth(), (float) rect.width() / (float) temp.getHeight(), 0, 0);
                    m.postTranslate(-rect.height() / 2, -rect.width() / 2);
                }
                // 2. set rotation
                m.postRotate(rotation, 0, 0);
                // 3. mirror
                if (deviceCamera.isFrontCamera() && mirrored) {
                    // Mirroring is applied after rotation, so it flips horizontally in the crop's
                    // frame.
                    m.postScale(-1, 1);
                }
                // 4. translate
                m.postTranslate(rect.width() / 2, rect.height() / 2);

                bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(false);
                c.drawBitmap(temp, m, paint);
                temp.recycle();
            } catch (Error e) {
                // Any Error raised while decoding or drawing is rethrown as a plain
                // OutOfMemoryError.
                throw new OutOfMemoryError();
            }

            if (bitmap != null) {
                // The node's old cell is recycled and the composer gets a fresh copy of the grid
                // polygon before the new texture is attached.
                gridComposer.recycleCell(node.getCell());
                gridComposer.setGridPolygon(gridItems.copyPolygon());
                TextureRegion cell = gridComposer.createCell(node.copyPolygon(), bitmap);
                node.setCell(cell);
            }

            if (listener != null)
                listener.onShotCountChanged(gridItems.getChildren().size(), captureIndex);

            super.onPictureTaken(jpegData, camera);

            // busy is cleared 50 ms later through a handler on the current thread's looper; until
            // then, startCapture refuses new shots.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    busy = false;
                }
            }, 50);
        }

    }

    /**
     * @brief Grid Shot을 찍습니다.
     * @param capIdx 해당 이미지가 적용될 GridPlate의 인덱스
     * @return boolean Grid 이미지 촬영 처리여부 (true : 촬영, false : 촬영하지 않음)
     */
    public final synchronized boolean startCapture(int capIdx) {
        // Refused while autofocus is running or a previous shot is still pending.
        if (deviceCamera.isAutoFocusing() || isBusy()) {
            return false;
        }

        // For the front camera, rotation is whatever the controller reports after being set to 90.
        // The back camera is fixed at 90. Either way the controller is reset to 0 afterwards.
        if (deviceCamera.isFrontCamera()) {
            deviceCamera.setRotation(90);
            rotation = deviceCamera.getRotation();
            deviceCamera.setRotation(0);

            if (Build.MODEL.contains("SHW-M380")) {
                rotation = (rotation + 270) % 360;
            }
        } else {
            rotation = 90;
            deviceCamera.setRotation(0);
        }

        if (deviceCamera.isFrontCamera()) {
            // The front camera shoots after 10 ms. The back camera focuses first, and retryHandler
            // schedules the shot when focus answers. If the focus request is refused, false is
            // returned and captureIndex is left unchanged.
            scheduleShot(10);
        } else if (!deviceCamera.requestAutoFocus2(retryHandler, 0)) {
            return false;
        }

        // captureIndex and busy are only set when a shot is scheduled or focus has been requested.
        captureIndex = capIdx;
        busy = true;
        captureStartTime = System.currentTimeMillis();
        return true;
    }

    public final void saveGridImage(final String savePath) {
        final String filePath;

        // A path already held by the capture takes precedence over savePath. It is cleared at the
        // end, so the next save uses its argument.
        if (this.filePath != null) {
            filePath = this.filePath;
        } else {
            filePath = savePath;
        }
        final Location shotLoc = deviceCamera.getLocation();
        listener.onSaveStarted(filePath, null);

        Rect gridBound = gridItems.getBounds();
        final int boundX = gridBound.width();
        final int boundY = gridBound.height();

        // Candidate output widths, tried from largest down; each height follows the grid's aspect
        // ratio.
        final int SIZES[] = {1024, 960, 800, 720, 640, 600, 480};
        final int gridWidth;
        final int gridHeight;

        {
            long memSize = 0;
            long fMem = 0;

            Rect targetSize = new Rect();
            fMem = BitmapUtils.getAvailableMemory(gridListener.getContext());
            // Pixel budget: 80% of available memory divided by 4 bytes per ARGB_8888 pixel.
            long limitBmpSize = (long) ((double) fMem * 0.8 / 4);

            for (int nSize : SIZES) {
                int h = (int) ((double) nSize * (double) boundY / (double) boundX);
                // Example: a 1000x1500 grid with a budget of 1500000 rejects 1024x1536 = 1572864
                // and takes 960x1440 = 1382400.
                if (nSize * h <= limitBmpSize) {
                    memSize = nSize * h * 4;
                    targetSize.right = nSize;
                    targetSize.bottom = h;
                    break;
                }
            }

            // none of the sizes fits: scale the grid bounds down to the memory limit
            if (memSize == 0) {
                // The square root of budget over grid area keeps the aspect ratio. For example, a
                // budget of 250000 for a 1000x1000 grid gives 0.5, so the output is 500x500.
                double areaFactor = Math.sqrt((double) (int) ((long) (fMem * 0.8) / 4) / (double) (boundX * boundY));
                targetSize.right = (int) (boundX * areaFactor);
                targetSize.bottom = (int) (boundY * areaFactor);
            }
            gridWidth = targetSize.width();

            gridHeight = targetSize.height();
        }

        Bitmap bitmap = Bitmap.createBitmap(gridWidth, gridHeight, Config.ARGB_8888);
        // Linear scale from grid units to output pixels; for example, 960x1440 for a 1000x1500
        // grid gives sqrt(0.9216) = 0.96.
        float scale = (float) Math.sqrt((float)(gridWidth * gridHeight) / (boundX * boundY));

        ((BorderedScaledItem) gridItems).draw(new DrawContext(bitmap, scale));

        BitmapUtils.saveJpegToFile(filePath, bitmap);
        bitmap.recycle();

        ExifWriter.setLocationInfo(filePath, shotLoc, true);

        // Reports code 1 with rotation 0, since each cell was already rotated when it was drawn.
        notifyResult(1, filePath, "image/jpeg", 0, 
                shotLoc, System.currentTimeMillis());

        // The grid is released after saving, so attachGrid must run again before any further
        // shots.
        releaseResources();
        this.filePath = null;
    }

    @Override
    public final void stopCapture() {
        super.stopCapture();
        releaseResources();
        busy = false;
    }

    /**
     * Synchronized like attachGrid and startCapture, so a release cannot interleave with them.
     */
    private synchronized void releaseResources() {
        if (gridItems != null) {
            gridItems.release();
            gridItems = null;
        }
        if (gridComposer != null) {
            gridComposer.release();
            gridComposer = null;
        }
        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
    }

    /**
     * Finds the child by list position rather than by view id as onPictureTaken does. Returns null
     * while that cell has no texture.
     */
    public final Bitmap getCurrentBitmap() {
        TextureRegion cell = gridItems.getChildren().get(captureIndex).getCell();
        return cell == null ? null : ((BitmapTexture) cell.texture).getBitmap();
    }
}
