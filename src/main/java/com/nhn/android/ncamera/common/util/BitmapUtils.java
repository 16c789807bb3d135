/*
 * Loads, scales, rotates and saves bitmaps, and also offers media-store path lookups, two-finger
 * gesture math and a free-memory estimate. Decoding methods first read only the image bounds to
 * choose an inSampleSize, then decode, then turn the EXIF orientation into degrees with
 * exifOrientationToDegrees and apply it through a Matrix. readExifThumbnail falls back to
 * readScaledImage, which chains decodeSampledBitmap and getExifRotation. Intermediate bitmaps a
 * method creates are recycled once a rotated or scaled copy replaces them. Failures are mostly
 * logged and turned into null or false rather than thrown.
 */
package com.nhn.android.ncamera.common.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.nhn.android.ncamera.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * Writes the bitmap as JPEG at quality 100, overwriting filePath, and returns what compress
	 * reports; a null bitmap or any exception gives false. The finally block closes the stream
	 * even when compress fails.
	 */
	public static boolean saveJpegToFile(String filePath, Bitmap bitmap) {
		boolean result = false;

		if (bitmap == null)
			return result;

		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			Logger.error(TAG, "saveJpegDataToFile : " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error(TAG, e.getMessage());
				}
			}
		}

		return result;
	}


	/**
	 * Same flow as saveJpegToFile but as PNG, which is lossless, so the quality argument has no
	 * effect on the output.
	 */
	public static boolean savePngToFile(String filePath, Bitmap bitmap) {
		boolean result = false;

		if (bitmap == null)
			return result;

		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Logger.error(TAG, "savePngDataToFile" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error(TAG, e.getMessage());
				}
			}
		}

		return result;
	}

	/**
	 * Prefers the small thumbnail embedded in the EXIF data, rotated to the EXIF orientation, and
	 * otherwise decodes the whole file scaled to fit 240x240. An IOException from ExifInterface
	 * yields null.
	 */
	public static Bitmap readExifThumbnail(String path) {

		Bitmap thumbnail = null;

		try {

			ExifInterface exifInterface = new ExifInterface(path);
			BitmapFactory.Options bmOption = new BitmapFactory.Options();

			int orientation = exifOrientationToDegrees(exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

			boolean exifthumbnail = exifInterface.hasThumbnail();

			if (exifthumbnail) {
				bmOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
				byte[] arrExifThumbnail = exifInterface.getThumbnail();
				Bitmap exifTumb = BitmapFactory.decodeByteArray(arrExifThumbnail, 0, arrExifThumbnail.length, bmOption);

				// rotateBitmap returns null for 0 degrees or on OutOfMemoryError, so the unrotated
				// thumbnail is kept; otherwise the unrotated one is no longer needed and is
				// recycled.
				Bitmap rotated = rotateBitmap(exifTumb, orientation);

				if (rotated != null) {
					exifTumb.recycle();
					thumbnail = rotated;
				} else {
					thumbnail = exifTumb;
				}
			} else {
				Logger.debug(TAG, "getThumbnailInJpeg not thumb");
				thumbnail = readScaledImage(path, 240, 240, Bitmap.Config.ARGB_8888);
			}
		} catch (IOException e) {
			Logger.error(TAG, "getThumbnailInJpeg err - " + e.getMessage());
		}

		return thumbnail;
	}

	/**
	 * Finds the external video row whose _data column equals path, takes the first match's id and
	 * asks the thumbnail provider for a thumbnail of the given kind. It returns null when path is
	 * null, the query yields no cursor or no row matches.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver contentResolver, String path, int kind) {
		Bitmap thumb = null;
		String selection = "_data=?";
		String[] selectionArgs = new String[] { path };

		if (path != null) {
			Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);

			if (cursor == null) {
				return thumb;
			}
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				// Thumbnails._ID is the same "_id" column name, so this reads the video row's own
				// id.
				int id = cursor.getInt(cursor.getColumnIndex(Thumbnails._ID));

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inPurgeable = true;

				Logger.debug(TAG, "video thumb id = " + id);
				Logger.debug(TAG, "video thumb file = " + cursor.getString(cursor.getColumnIndex("_data")));
				Logger.debug(TAG,
						"video thumb BUCKET_DISPLAY_NAME = "
								+ cursor.getString(cursor.getColumnIndex("bucket_display_name")));

				thumb = Thumbnails.getThumbnail(contentResolver, id, kind, options);
			}
			cursor.close();
		}

		return thumb;
	}

	/**
	 * Maps EXIF orientation codes to clockwise degrees; flip, transpose, normal and unknown codes
	 * all give 0, e.g. ORIENTATION_ROTATE_270 gives 270 and ORIENTATION_FLIP_HORIZONTAL gives 0.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {

		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}

	/**
	 * Returns a new bitmap rotated about its centre, or null for 0 degrees, a null input or
	 * OutOfMemoryError. The input is never recycled here, so callers test for null to choose which
	 * bitmap to keep. At 90 or 270 degrees the sides swap, e.g. 400x300 becomes 300x400.
	 */
	public static Bitmap rotateBitmap(Bitmap orgImage, int degrees) {
		if (degrees == 0 || orgImage == null) {
			return null;
		}

		Bitmap result = null;

		Matrix m = new Matrix();
		m.setRotate(degrees, (float) orgImage.getWidth() / 2, (float) orgImage.getHeight() / 2);
		Logger.debug(TAG, "app2 rotate degree: " + degrees);

		try {

			result = Bitmap.createBitmap(orgImage, 0, 0, orgImage.getWidth(), orgImage.getHeight(), m, true);
		}

		catch (OutOfMemoryError ex) {
			Logger.error(TAG, "app2 rotate OutOfmemoryError : " + ex.toString());

		}
		return result;
	}

	/**
	 * Returns the file-system path held in the DATA column of the first row the provider returns
	 * for uri.
	 */
	public static String getFilePathFromUri(ContentResolver contentResolver, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		String corrected = cursor.getString(column_index);

		cursor.close();
		return corrected;
	}


	/**
	 * Returns null when the query gives no cursor or no rows; getColumnIndexOrThrow still throws
	 * IllegalArgumentException if the result has no DATA column.
	 */
	public static String getFilePathFromUriSafe(ContentResolver contentResolver, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		String corrected = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				corrected = cursor.getString(column_index);
			}
			cursor.close();
		}

		return corrected;
	}

	/**
	 * Decodes with sampling, then applies the EXIF rotation and one uniform scale so the rotated
	 * image fits the box, with the box's longer side matched to the image's longer side. Returns
	 * null if decoding fails or the final bitmap cannot be allocated.
	 */
	public static final Bitmap readScaledImage(String path, int width, int height, Bitmap.Config config) {

		Logger.debug(TAG, "readImage start...");

		Bitmap orgImage = decodeSampledBitmap(path, width, height, config);
		Bitmap resizeImage = null;

		int rotate = getExifRotation(path);

		if (orgImage != null) {

			Matrix m = new Matrix();
			int orgWidth;
			int orgHeight;
			float rate;

			// At 90 or 270 degrees the sides are swapped so fitting is computed on the image as it
			// will look after rotation.
			if (rotate == 0 || rotate == 180) {
				orgWidth = orgImage.getWidth();
				orgHeight = orgImage.getHeight();
			} else {
				orgWidth = orgImage.getHeight();
				orgHeight = orgImage.getWidth();
			}

			// Only an image under the box on both sides keeps rate 1. Example with box 320x240:
			// decoded 800x600 at 0 degrees is landscape, so limits are 320x240 and both rates are
			// 0.4, giving 320x240; at 90 degrees it becomes 600x800 portrait, limits 240x320, rate
			// 0.4, giving 240x320.
			if (orgWidth < width && orgHeight < height) {
				rate = 1f;
			} else {

				int maxWidth;
				int maxHeight;

				if (orgWidth > orgHeight) {
					maxWidth = (width > height) ? width : height;
					maxHeight = (width > height) ? height : width;
				} else {
					maxWidth = (width > height) ? height : width;
					maxHeight = (width > height) ? width : height;
				}

				float rateWidth = (float) maxWidth / (float) orgWidth;
				float rateHeight = (float) maxHeight / (float) orgHeight;
				rate = Math.min(rateWidth, rateHeight);
			}

			Logger.debug(TAG, "readImage rate = " + rate);

			// The scale is applied after the rotation; because it is uniform, the order does not
			// change the output size.
			m.setRotate(rotate);
			m.postScale(rate, rate);

			try {
				resizeImage = Bitmap.createBitmap(orgImage, 0, 0, orgImage.getWidth(), orgImage.getHeight(), m, true);

				// createBitmap can hand back the source itself when the matrix changes nothing (0
				// degrees, rate 1), so recycling is skipped then to keep the returned bitmap
				// usable.
				if (resizeImage != orgImage) {
					orgImage.recycle();
				}

				Logger.debug(TAG, "converted image (" + resizeImage.getWidth() + ", " + resizeImage.getHeight() + ")");
			} catch (OutOfMemoryError ex) {
				Logger.error(TAG, "app2 rotate OutOfmemoryError : " + ex.toString());
				return null;
			}

		}

		Logger.debug(TAG, "readImage end... ");

		return resizeImage;
	}

	/**
	 * Returns the EXIF rotation in degrees, or 0 when the file's EXIF data cannot be read.
	 */
	private static final int getExifRotation(String filePath) {
		int rotate = 0;

		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			rotate = exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL));
		} catch (IOException e) {
			e.printStackTrace();
			rotate = 0;
		}

		return rotate;
	}


	/**
	 * Two-pass decode: a bounds-only pass reads the photo size, then the real decode uses the
	 * truncated smaller ratio as inSampleSize. Example: photo 4000x3000, target 320x240 gives
	 * min(12, 12) = 12; a photo smaller than the target gives 0, replaced by 1. Both estimates
	 * must be non-zero, since the division happens outside the try block.
	 */
	private static final Bitmap decodeSampledBitmap(String filePath, int estimationWidth, int estimationHeight,
			Bitmap.Config config) {
		Bitmap orgImage = null;

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, bmOptions);
		int photoWidth = bmOptions.outWidth;
		int photoHeight = bmOptions.outHeight;
		Logger.debug(TAG, "photo (" + photoWidth + ", " + photoHeight + "), target (" + estimationWidth + ", "
				+ estimationHeight + ")");

		int sampleSize = Math.min(photoWidth / estimationWidth, photoHeight / estimationHeight);

		bmOptions.inPreferredConfig = config;
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = (sampleSize != 0) ? sampleSize : 1;
		Logger.debug(TAG, "readImageWithSampling() ==> bmOptions.inSampleSize : " + bmOptions.inSampleSize);

		try {
			orgImage = BitmapFactory.decodeFile(filePath, bmOptions);

			// Retry a few times in case the file is not readable yet
			int load_cnt = 0;
			// Blocks the calling thread for up to about one second (five extra attempts, 200 ms
			// apart) when decoding keeps returning null.
			while (orgImage == null && load_cnt < 5) {
				load_cnt++;
				Logger.debug(TAG, "reload... ");
				Thread.sleep(200);
				orgImage = BitmapFactory.decodeFile(filePath, bmOptions);
			}
		} catch (OutOfMemoryError ex) {
			// Decodes repeat only while orgImage is null, so it is still null here and the method
			// returns null; an InterruptedException from the sleep goes to the catch below.
			Logger.debug(TAG, "app2 readImageWithSampling OutOfMemoryError : " + ex.toString());

		} catch (Exception e) {
			Logger.debug(TAG, "app2 readImageWithExif - err : " + e.getMessage());
			return null;
		}

		return orgImage;
	}


	/**
	 * Fits the bitmap inside 1024x1024 keeping its aspect ratio, e.g. 2048x1536 gives rates 0.5
	 * and 0.667, so rate 0.5 and a 1024x768 result. The passed bitmap is not recycled.
	 */
	public static final Bitmap resizeBitmap(Bitmap bm) {

		int adjustedfPictureWidth = bm.getWidth();
		int adustedPictureHeight = bm.getHeight();

		float rate = 1024f;
		float adjestedRateWidth = rate / (float) bm.getHeight();
		float adjestedRateHeight = rate / (float) bm.getWidth();
		rate = Math.min(adjestedRateHeight, adjestedRateWidth);

		Logger.debug(TAG,
				"resizeBitmap  #1 new width = 1024, height = 1024, rate = " + rate);

		adjustedfPictureWidth = (int) ((float) bm.getWidth() * rate);
		adustedPictureHeight = (int) ((float) bm.getHeight() * rate);


		Logger.debug(TAG,
				"resizeBitmap  #2 new width = " + adjustedfPictureWidth + ", height = " + adustedPictureHeight
						+ ", rate = " + rate);

		// When the fitted size would not be smaller, e.g. 800x600 where the rate 1.28 would
		// enlarge it, an immutable same-size copy is returned instead, so the result is never
		// larger than the input.
		if (bm.getWidth() * bm.getHeight() > adjustedfPictureWidth * adustedPictureHeight) {
			bm = Bitmap.createScaledBitmap(bm, adjustedfPictureWidth, adustedPictureHeight, true);
		} else {
			Bitmap.Config conf = bm.getConfig();
			// getConfig can be null for pixel formats with no public Config, and copy needs a
			// config, so ARGB_8888 is used then.
			if (conf == null) {
				conf = Bitmap.Config.ARGB_8888;
			}
			bm = bm.copy(conf, false);
		}

		return bm;
	}

	/**
	 * Decodes once with the same truncated sample size as decodeSampledBitmap, then rotates per
	 * EXIF. It is synchronized on the class, so only one call of this method runs at a time.
	 * Returns null when decoding fails, EXIF cannot be read, or memory runs out during decode.
	 */
	public synchronized static Bitmap decodeScaledBitmap(String path, int widthCnt, int hightCnt,
			Bitmap.Config config) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoWidth = bmOptions.outWidth;
		int photoHeight = bmOptions.outHeight;

		int sampleSize = Math.min(photoWidth / widthCnt, photoHeight / hightCnt);

		bmOptions.inPreferredConfig = config;
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = (sampleSize != 0) ? sampleSize : 1;
		Logger.debug(TAG, "readImageWithSampling() ==> bmOptions.inSampleSize : " + bmOptions.inSampleSize);

		Bitmap image = null;
		try {
			Bitmap orgImage = BitmapFactory.decodeFile(path, bmOptions);

			if (orgImage == null) {
				return null;
			}

			Logger.debug(TAG, "orgImage is " + orgImage);

			ExifInterface exif = new ExifInterface(path);
			int orientation = exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL));
			Logger.debug(TAG, "rotate start >> ");

			Bitmap rotated = BitmapUtils.rotateBitmap(orgImage, orientation);
			Logger.debug(TAG, "rotate  >> ");

			if (rotated != null) {
				orgImage.recycle();
				image = rotated;
			} else {
				image = orgImage;
			}
		} catch (Exception e) {
			Logger.debug(TAG, "app2 readImageWithExif - err : " + e.getMessage());
			return null;
		} catch (OutOfMemoryError ex) {
			Logger.debug(TAG, "app2 readImageWithSampling OutOfMemoryError : " + ex.toString());

		}

		return image;
	}

    /**
     * Decodes at roughly 51200 pixels, without EXIF rotation. Returns null when the bounds pass
     * was cancelled or could not read a size (-1), or on OutOfMemoryError.
     */
    public static Bitmap decodeImageFile(String imageUri) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri, opts);
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            } else {
                opts.inSampleSize = calculateInSampleSize(opts);
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }

            bitmap = BitmapFactory.decodeFile(imageUri, opts);

        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "Got oom exception " + e.getMessage());
        }

        return bitmap;
    }

    // Power of two up to 8, multiples of 8 above that
    private static int calculateInSampleSize(BitmapFactory.Options opts) {
        // The area is multiplied in double so large images cannot overflow int. Example: 4000x3000
        // gives sqrt(234.375), about 15.3, so 16, which stays 16; 1600x1200 gives sqrt(37.5),
        // about 6.1, so 7, which becomes 8.
        int simpleSize = (int) Math.ceil(Math.sqrt((double) opts.outWidth * opts.outHeight / 51200.0));
        if (simpleSize <= 8) {
            int i = 1;
            // Doubles i until it reaches simpleSize, giving the smallest power of two not below
            // it, e.g. 5 becomes 8 and 0 or 1 stays 1.
            for (i = 1; i < simpleSize; i <<= 1) {
            }
            return i;
        } else {
            // Rounds up to the next multiple of 8, e.g. 9 becomes 16 and 16 stays 16.
            return (simpleSize + 7) / 8 * 8;
        }
    }

    /**
     * Returns options holding the outWidth, outHeight and MIME type found without decoding pixels,
     * or null for an empty path or a missing file; a file that is not an image gives -1 sizes.
     */
    public static BitmapFactory.Options readImageBounds(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            return opt;
        } else {
            return null;
        }
    }

    /**
     * Distance between the first two pointers; the event must contain at least two.
     */
    public static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into the given point, so no new object is
     * allocated.
     */
    public static void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Estimates free bytes for bitmaps from system, native-heap and Java-heap figures.
     */
    public static long getAvailableMemory(Context context) {

        android.os.Debug.getNativeHeapAllocatedSize();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        android.os.Debug.getMemoryInfo(new android.os.Debug.MemoryInfo());
        // Before API 11 bitmap pixels lived in the native heap, so the estimate is min(threshold,
        // availMem), raised to at least the native heap size, minus native bytes allocated,
        // clamped at 0.
        if (Build.VERSION.SDK_INT < 11) {
            Logger.debug(TAG, "available memory = " + mi.availMem);
            Logger.debug(TAG, "threshold memory = " + mi.threshold);
            long availableSize = Math.min(mi.threshold, mi.availMem);
            availableSize = Math.max(availableSize, android.os.Debug.getNativeHeapSize());
            availableSize -= android.os.Debug.getNativeHeapAllocatedSize();
            if (availableSize < 0) {
                availableSize = 0;
            }
            return availableSize;
        } else {
            // From API 11 on it is min(max Java heap, system free memory) minus Java heap in use;
            // no clamp is applied, so the result can be negative.
            return Math.min(Runtime.getRuntime().maxMemory(), mi.availMem) - (Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory());
        }
    }
}
