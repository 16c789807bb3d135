/*
 * Describes one picture by its URI and reads its shown size and EXIF rotation lazily, at most
 * once. The getters, estimateMemorySize, loadScaledBitmap and writeToParcel all go through
 * readBounds first. loadScaledBitmap decodes with a power-of-two sample size, then rotates and
 * scales the result into a new bitmap of exactly the requested width and the matching height.
 * Parcelling carries the URI and the size and rotation already read, but not the context. An
 * unparcelled copy therefore reads the file again only if loadScaledBitmap later supplies a
 * context.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 편집할 사진 한 장의 정보: URI (file:// 또는 content://), EXIF 회전을 반영한 크기.
 * Passed between screens as the intent extra "image_list".
 */
public final class PictureInfoVO implements Parcelable {

    private static final String TAG = PictureInfoVO.class.getSimpleName();

    private final Uri uri;

    /** application context; not parcelled */
    private Context context;

    /** size as shown, after the EXIF rotation; -1 until read */
    private int width = -1;
    private int height = -1;
    /**
     * Rotation in degrees taken from the EXIF orientation; it stays 0 when the read fails.
     */
    private int degrees;

    public PictureInfoVO(Context context, Uri uri) {
        // Only the application context is kept, so the object does not hold a reference to the
        // calling activity.
        this.context = context != null ? context.getApplicationContext() : null;
        this.uri = uri;
    }

    private PictureInfoVO(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; the context stays null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        degrees = in.readInt();
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return context;
    }

    private InputStream open(Context ctx) throws IOException {
        return ctx.getContentResolver().openInputStream(uri);
    }

    /**
     * Reads the bounds and the EXIF orientation once.
     */
    private synchronized void readBounds(Context ctx) {
        // A width of 0 or more means a read has already happened, including a failed one, so each
        // picture is read at most once. Without a context nothing is read and width stays -1.
        if (width >= 0 || uri == null || ctx == null) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = open(ctx);
            BitmapFactory.decodeStream(in, null, opts);
            // The stream is reopened because the bounds decode has consumed it, and ExifInterface
            // must read from the start.
            in.close();
            in = open(ctx);
            ExifInterface exif = new ExifInterface(in);
            degrees = BitmapUtils.exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            Logger.warn(TAG, "can't read " + uri + " : " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Width and height are swapped for 90 and 270 degrees so they describe the picture as
        // shown. For example, a 4000x3000 image with a 90-degree EXIF rotation becomes 3000 wide
        // and 4000 high.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            width = 0;
            height = 0;
        } else if (degrees == 90 || degrees == 270) {
            width = opts.outHeight;
            height = opts.outWidth;
        } else {
            width = opts.outWidth;
            height = opts.outHeight;
        }
    }

    /**
     * @return the width of the picture as shown (after the EXIF rotation), 0 if it can't be read
     */
    public int getWidth() {
        readBounds(context);
        return width;
    }

    /**
     * @return the height for the given width, keeping the aspect ratio
     */
    public int getScaledHeight(int scaledWidth) {
        readBounds(context);
        if (width <= 0) {
            return 0;
        }
        // Uses float math with rounding: height 3000, width 4000 and scaledWidth 1080 give 810.
        return Math.round((float) height * scaledWidth / width);
    }

    /**
     * @return bytes of an ARGB_8888 bitmap of the given width
     */
    public int estimateMemorySize(int scaledWidth) {
        // Four bytes per ARGB_8888 pixel. A 4000x3000 picture at width 1000 gives 1000 * 750 * 4 =
        // 3,000,000 bytes.
        return scaledWidth * getScaledHeight(scaledWidth) * 4;
    }

    /**
     * Decodes the picture with sampling, turns it by its EXIF orientation and scales it to the
     * given width.
     *
     * @return a mutable ARGB_8888 bitmap, or null if the picture can't be read
     */
    public Bitmap loadScaledBitmap(Context ctx, int scaledWidth) {
        // An unparcelled instance picks up the context here, so later getters can read the file.
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        readBounds(ctx);
        int scaledHeight = getScaledHeight(scaledWidth);
        if (width <= 0 || scaledWidth <= 0 || scaledHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = 1;
        // The sample size doubles while the shown width divided by the next size is still at least
        // scaledWidth. Width 4000 and scaledWidth 900 give 2, then 4, and stop before 8 because
        // 500 < 900, so the decode is about 1000 wide.
        while (width / (opts.inSampleSize * 2) >= scaledWidth) {
            opts.inSampleSize *= 2;
        }
        InputStream in = null;
        Bitmap decoded;
        try {
            in = open(ctx);
            decoded = BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            Logger.warn(TAG, "can't decode " + uri + " : " + e.getMessage());
            return null;
        } catch (OutOfMemoryError e) {
            Logger.warn(TAG, "out of memory decoding " + uri);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        if (decoded == null) {
            return null;
        }
        try {
            Bitmap result = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            Matrix m = new Matrix();
            // Rotating about the origin moves the image into negative coordinates. The
            // translations below shift it back so it covers (0, 0) to (rotatedWidth,
            // rotatedHeight).
            m.setRotate(degrees);
            float rotatedWidth = (degrees == 90 || degrees == 270) ? decoded.getHeight() : decoded.getWidth();
            float rotatedHeight = (degrees == 90 || degrees == 270) ? decoded.getWidth() : decoded.getHeight();
            if (degrees == 90) {
                m.postTranslate(decoded.getHeight(), 0);
            } else if (degrees == 180) {
                m.postTranslate(decoded.getWidth(), decoded.getHeight());
            } else if (degrees == 270) {
                m.postTranslate(0, decoded.getWidth());
            }
            // Scales each axis separately from the sampled, rotated size to the exact target,
            // which absorbs the coarseness of the power-of-two sampling.
            m.postScale(scaledWidth / rotatedWidth, scaledHeight / rotatedHeight);
            new Canvas(result).drawBitmap(decoded, m, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        } catch (OutOfMemoryError e) {
            Logger.warn(TAG, "out of memory scaling " + uri);
            return null;
        } finally {
            // The sampled decode is only an intermediate bitmap and is recycled whether drawing
            // succeeded or not; the caller receives result instead.
            decoded.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size is read before writing, so the receiving side gets it without needing a
        // context.
        readBounds(context);
        dest.writeParcelable(uri, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(degrees);
    }

    public static final Parcelable.Creator<PictureInfoVO> CREATOR = new Parcelable.Creator<PictureInfoVO>() {
        @Override
        public PictureInfoVO createFromParcel(Parcel source) {
            return new PictureInfoVO(source);
        }

        @Override
        public PictureInfoVO[] newArray(int size) {
            return new PictureInfoVO[size];
        }
    };
}
