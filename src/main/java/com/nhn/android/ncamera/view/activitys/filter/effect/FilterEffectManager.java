/*
 * Applies image filters to Android bitmaps by filter id, either into a new bitmap or back into the
 * given one, and turns ids into display strings. For most ids the bitmap's pixels are copied into
 * int arrays, a switch picks up to three extra parameters, and a native ImageFilter.filter32 call
 * writes the result into the second array. Id 80 goes through ImageAutoCorrectionActivity instead.
 * Both filter methods first pass the installed package's source directory to the native filter,
 * caching it once found. A texture and an overlay bitmap are kept in static fields, converted to
 * ARGB_8888 when set, and handed out by type.
 */
package com.nhn.android.ncamera.view.activitys.filter.effect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.nhn.android.common.image.autocorrection.ImageAutoCorrectionActivity;
import com.nhn.android.common.image.filter.ImageFilter;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.cache.BitmapCache;
import com.nhn.android.ncamera.common.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, and the four synchronized methods share the class lock, so filtering and
 * replacing the texture or overlay never run at the same time.
 */
public class FilterEffectManager {

	public static final String TAG = FilterEffectManager.class.getSimpleName();

    /**
     * Shared images handed out by getBitmapByType; in this class they are written only through the
     * synchronized setters, which may swap in an ARGB_8888 copy.
     */
    private static Bitmap textureBitmap = null;
    private static Bitmap overlayBitmap = null;

	/**
	 * Keyed by filter id; both lookup maps hold the same set of ids, including the three color
	 * point ids that the filter methods later remap to 57.
	 */
	private static final HashMap<Integer, Integer> nameResIds = new HashMap<Integer, Integer>();
    private static final HashMap<Integer, Integer> headerNameResIds = new HashMap<Integer, Integer>();
    private static final ArrayList<Integer> filterOrder = new ArrayList<Integer>();
    static {
    	nameResIds.put(80, R.string.filter_name_autocorrection);

        nameResIds.put(33, R.string.filter_name_sole);
        nameResIds.put(34, R.string.filter_name_siesta);
        nameResIds.put(35, R.string.filter_name_candy);
        nameResIds.put(36, R.string.filter_name_zen);
        nameResIds.put(37, R.string.filter_name_chic);
        nameResIds.put(9, R.string.filter_name_nashville);

    	nameResIds.put(0, R.string.filter_name_mosaic);
    	
    	nameResIds.put(12, R.string.filter_name_clear);
    	nameResIds.put(13, R.string.filter_name_photogenic);
    	
    	nameResIds.put(15, R.string.filter_name_blue_vintage);
    	nameResIds.put(16, R.string.filter_name_brannan);
    	nameResIds.put(18, R.string.filter_name_black_and_white);
    	nameResIds.put(19, R.string.filter_name_toy);
    	nameResIds.put(21, R.string.filter_name_nervous);
    	nameResIds.put(23, R.string.filter_name_grunge);
    	nameResIds.put(25, R.string.filter_name_bokeh);
    	nameResIds.put(26, R.string.filter_name_bokeh2);
    	nameResIds.put(31, R.string.filter_name_sketch2);
    	nameResIds.put(14, R.string.filter_name_calm);
    	nameResIds.put(20, R.string.filter_name_tender);
    	
    	nameResIds.put(40, R.string.filter_name_negative);
    	nameResIds.put(45, R.string.filter_name_sepia);
    	nameResIds.put(22, R.string.filter_name_tonedown);
    	
    	nameResIds.put(-16777159, R.string.filter_name_colorpoint_red);
    	nameResIds.put(-16777158, R.string.filter_name_colorpoint_green);
    	nameResIds.put(-16777157, R.string.filter_name_colorpoint_blue);

        nameResIds.put(66, R.string.filter_name_skin_lightening);

        nameResIds.put(67, R.string.filter_name_naver_skin);
        nameResIds.put(68, R.string.filter_name_naver_skin_sweet);
    	
    	headerNameResIds.put(80, R.string.filter_headername_autocorrection);
    	
    	headerNameResIds.put(33, R.string.filter_headername_sole);
    	headerNameResIds.put(34, R.string.filter_headername_siesta);
    	headerNameResIds.put(35, R.string.filter_headername_candy);
        headerNameResIds.put(36, R.string.filter_headername_zen);
        headerNameResIds.put(37, R.string.filter_headername_chic);
        headerNameResIds.put(9, R.string.filter_headername_nashville);
    	
    	headerNameResIds.put(0, R.string.filter_headername_mosaic);
    	
    	headerNameResIds.put(12, R.string.filter_headername_clear);
    	headerNameResIds.put(13, R.string.filter_headername_photogenic);
    	
    	headerNameResIds.put(15, R.string.filter_headername_blue_vintage);
    	headerNameResIds.put(16, R.string.filter_headername_brannan);
    	headerNameResIds.put(18, R.string.filter_headername_black_and_white);
    	headerNameResIds.put(19, R.string.filter_headername_toy);
    	headerNameResIds.put(21, R.string.filter_headername_nervous);
    	headerNameResIds.put(23, R.string.filter_headername_grunge);
    	headerNameResIds.put(25, R.string.filter_headername_bokeh);
    	headerNameResIds.put(26, R.string.filter_headername_bokeh2);
    	headerNameResIds.put(31, R.string.filter_headername_sketch2);
    	headerNameResIds.put(14, R.string.filter_headername_calm);
    	headerNameResIds.put(20, R.string.filter_headername_tender);
    	
    	headerNameResIds.put(40, R.string.filter_headername_negative);
    	headerNameResIds.put(45, R.string.filter_headername_sepia);
    	headerNameResIds.put(22, R.string.filter_headername_tonedown);
    	
    	headerNameResIds.put(-16777159, R.string.filter_name_colorpoint_red);
    	headerNameResIds.put(-16777158, R.string.filter_name_colorpoint_green);
    	headerNameResIds.put(-16777157, R.string.filter_name_colorpoint_blue);

        headerNameResIds.put(66, R.string.filter_headername_skin_lightening);

        headerNameResIds.put(67, R.string.filter_headername_naver_skin);
        headerNameResIds.put(68, R.string.filter_headername_naver_skin_sweet);

    	filterOrder.add(80);
    	
    	filterOrder.add(12);
    	filterOrder.add(13);
    	filterOrder.add(37);
    	filterOrder.add(19);
        filterOrder.add(34);
        filterOrder.add(9);
        filterOrder.add(33);
        filterOrder.add(26);
    	filterOrder.add(25);
    	
    	filterOrder.add(35);
    	filterOrder.add(21);
    	filterOrder.add(23);
    	filterOrder.add(16);
    	filterOrder.add(15);
    	filterOrder.add(36);
    	filterOrder.add(18);
    	
    	filterOrder.add(0);
    	filterOrder.add(31);
    	filterOrder.add(14);
    	filterOrder.add(20);
    	filterOrder.add(40);
    	filterOrder.add(45);
    	filterOrder.add(22);

    	filterOrder.add(51);
    	filterOrder.add(52);
    	filterOrder.add(53);
    	filterOrder.add(54);
    	filterOrder.add(55);
    	filterOrder.add(56);
    	filterOrder.add(57);

        filterOrder.add(66);

        filterOrder.add(67);
        filterOrder.add(68);
    }

	/**
	 * The id must be a key of nameResIds: for any other id get returns null, and unboxing it to
	 * the int resource id throws NullPointerException.
	 */
	public static String getFilterName(Resources r, int filterId) {
		return r.getString(nameResIds.get(filterId));
	}
	
	/**
	 * Same lookup against headerNameResIds, with the same requirement that the id be a key.
	 */
	public static String getFilterHeaderName(Resources r, int filterId) { 
        return r.getString(headerNameResIds.get(filterId));
    }
	
	/**
	 * Cached package source path; it stays null after a failed lookup, so the next filter call
	 * tries again.
	 */
	private static String appSourceDir = null;
    private static void initApplicationName(Context context) {
        if (appSourceDir == null) {
            ImageFilter filter = new ImageFilter();

            PackageInfo packageInfo;
            // Flags 0 are enough because only applicationInfo.sourceDir is read; if the package is
            // not found the error is logged and nothing is cached or passed to the native filter.
            try {
                packageInfo = context.getPackageManager().getPackageInfo("com.nhn.android.ncamera", 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.e("tag", e.toString());
                return;
            }

            appSourceDir = packageInfo.applicationInfo.sourceDir;

            // The path reaches the native side as bytes in the platform default charset.
            filter.setAppName(appSourceDir.getBytes());

            Logger.info(TAG, "initApplicationName = " + appSourceDir);
        }
    }
    
	/**
	 * Returns a new bitmap and leaves bm as it is, or null when bm is null or the native call
	 * reports a nonzero result.
	 */
	public synchronized static Bitmap applyFilter(Context context, Bitmap bm, int filterId) {
        ImageFilter filter = new ImageFilter();

        initApplicationName(context);
		
		Bitmap resultBm = null;
		
		if (bm == null) {
			return resultBm;
        } else {
			int width = bm.getWidth();
			int height = bm.getHeight();

            // Id 80 skips the pixel arrays and filter32 entirely, and the auto-correction result
            // is returned as given.
            if (filterId == 80) {
                ImageAutoCorrectionActivity aca = new ImageAutoCorrectionActivity();
                resultBm = aca.correctBitmap(bm);
            } else {
                // Both arrays start as full copies of the same pixels, so dst already holds the
                // source image before the native call writes into it.
                int[] src = toPixelArray(bm);
                int[] dst = toPixelArray(bm);
                int dstWidth = bm.getWidth();
                int dstHeight = bm.getHeight();
                Bitmap.Config dstConfig = bm.getConfig();
                // Strides are in bytes from getRowBytes, while the arrays hold one int per pixel;
                // for a 640-wide ARGB_8888 bitmap that is a 2560-byte stride over rows of 640
                // ints.
                int srcStride = bm.getRowBytes();
                int dstStride = bm.getRowBytes();

                // Parameters stay 0 for every id the switch does not list, and for 9, whose case
                // sets nothing.
                int param1 = 0;
                int param2 = 0;
                int param3 = 0;

                // Id 30 only gets an extra log line and still runs with all parameters 0.
                if (filterId == 30) {
                    Logger.info(TAG, "fisheye");
                }

                // native filter parameters depend on the filter id
                switch (filterId) {
				case 0:
					// Example: an 80 x 100 image has 8000 pixels and gets 3, while 100 x 100 has
					// exactly 10000 and gets 8.
					if ((width * height) < 10000) // image size smaller than 100 * 100
						param1 = 3;
					else
						param1 = 8;
					break;

				case 13:
					param1 = -20;
					break;

				case 9:
					break;

                // color point filters run filter 57 with the kept channel as param1
                case -16777159:
                    param1 = 0;
                    // Reassigning filterId here means both the debug log and filter32 see 57, not
                    // the id the caller passed.
                    filterId = 57;
                    break;

                case -16777158:
                    param1 = 1;
                    filterId = 57;
                    break;

                case -16777157:
                    param1 = 2;
                    filterId = 57;
                    break;

                case 8:
                    param1 = 1;
                    param2 = 5;
                    break;

                case 31:
                    // Id 31 is the only case that sets all three parameters.
                    param1 = 1;
                    param2 = 5;
                    param3 = 1;
                    break;

                }

                Logger.debug(TAG + "1", "Filter : " + filterId + 
                        ", width : " + width + 
                        ", height : " + height + 
                        ", srcStride : " + srcStride + 
                        ", dstStride : " + dstStride + 
                        ", param1 : " + param1 + 
                        ", param2 : " + param2 + 
                        ", param3 : " + param3);

                // filter32 writes into dst, and any nonzero return is treated as failure.
                int result = filter.filter32(filterId, src, dst, width,
                        height, srcStride, dstStride, param1, param2, param3);
                if (result != 0) {
                    Logger.debug(TAG, "Error in Filter : " + filterId);
                    resultBm = null;
                } else {
                    // The new bitmap keeps bm's size and config; building it from an int array
                    // gives an immutable bitmap.
                    resultBm = Bitmap.createBitmap(dst, dstWidth, dstHeight,
                            dstConfig);
                }
            }
		}
		return resultBm;
	}
	
	/**
	 * On success the filtered pixels are written back into bm and the same instance is returned.
	 */
	public synchronized static Bitmap applyFilterInPlace(Context context, Bitmap bm, int filterId) {
        ImageFilter filter = new ImageFilter();
        
        initApplicationName(context);

        // A recycled bitmap can't be read, so it is rejected just like null.
        if (bm == null || bm.isRecycled()) {
			return null;
        }

        // setPixels needs a mutable bitmap; an immutable one comes back unchanged and unfiltered,
        // and the return value alone can't tell this apart from success.
        if (!bm.isMutable()) {
            return bm;
        }
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		if (filterId == 80) {
            ImageAutoCorrectionActivity aca = new ImageAutoCorrectionActivity();
            // Whatever correctBitmapInPlace returns is passed straight to the caller, with no
            // mutability write-back here.
            bm = aca.correctBitmapInPlace(bm);
            return bm;
        }
		
		// Same array and parameter setup as applyFilter; the two switches must stay in step, or
		// the same id would filter differently in the two methods.
		int[] src = toPixelArray(bm);

		int[] dst = toPixelArray(bm);
		int dstWidth = bm.getWidth();
		int dstHeight = bm.getHeight();
		Bitmap.Config dstConfig = bm.getConfig();
		int srcStride = bm.getRowBytes();
		int dstStride = bm.getRowBytes();
		
		int param1 = 0;
		int param2 = 0;
		int param3 = 0;
		
		if (filterId == 30) {
			Logger.info(TAG, "fisheye");
		}
		
		// native filter parameters depend on the filter id
		switch (filterId) {
		case 0:
			if ((width * height) < 10000) // image size smaller than 100 * 100
				param1 = 3;
			else
				param1 = 8;
			break;

		case 13:
			param1 = -20;
			break;

		case 9:
			break;

        // color point filters run filter 57 with the kept channel as param1
        case -16777159:
            param1 = 0;
            filterId = 57;
            break;

        case -16777158:
            param1 = 1;
            filterId = 57;
            break;

        case -16777157:
            param1 = 2;
            filterId = 57;
            break;

        case 8:
            param1 = 1;
            param2 = 5;
            break;

        case 31:
            param1 = 1;
            param2 = 5;
            param3 = 1;
            break;

		}
				
		int result = filter.filter32(filterId, src, dst, width, height, srcStride, dstStride, param1, param2, param3);
		// On failure null is returned, but bm's pixels are untouched because setPixels runs only
		// on success.
		if ( result != 0) {
			Logger.debug(TAG, "Error in Filter");
			bm = null;
		} else {
			// Stride dstWidth matches toPixelArray's packing of one row per dstWidth ints.
			bm.setPixels(dst, 0, dstWidth, 0, 0, dstWidth, dstHeight);
		}
		
		return bm;
	}
	
	/**
	 * Copies every pixel as a packed ARGB int in row-major order with stride equal to width; a 4 x
	 * 3 bitmap gives 12 ints, with row 1 starting at index 4.
	 */
	private static int[] toPixelArray(Bitmap bm) {
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

		return pixels;
	}
	
	public static Bitmap getBitmapByType(int type) {
		// Only types 5 and 4 map to a bitmap; any other type gives null, as does a type whose
		// field has not been set.
		if (type == 5) {
			return textureBitmap;
		} else if (type == 4) {
			return overlayBitmap;
		}
		return null;
	}
	
	/**
	 * Null means no copy is needed because bm is already ARGB_8888; otherwise the copy is
	 * immutable and bm is left for the caller to dispose of.
	 */
	private static Bitmap copyToArgb8888(Bitmap bm) {
		if (bm.getConfig() !=  Bitmap.Config.ARGB_8888) {
			return bm.copy(Bitmap.Config.ARGB_8888, false);
		}
		return null;
	}

	public static Bitmap getTextureBitmap() {
		return textureBitmap;
	}

    /**
     * Passing null clears the texture. A bitmap that isn't ARGB_8888 is recycled after copying, so
     * the caller must not use it afterwards, while an ARGB_8888 bitmap is stored as given.
     */
    public synchronized static void setTextureBitmap(Bitmap textureBm) {

        FilterEffectManager.textureBitmap = textureBm;

        if (textureBm != null) {
            Bitmap argbBm = copyToArgb8888(FilterEffectManager.textureBitmap);
            if (argbBm != null) {
                FilterEffectManager.textureBitmap.recycle();
                FilterEffectManager.textureBitmap = argbBm;
            }
        }
    }

	public static Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}

    /**
     * Same ownership rule as setTextureBitmap, applied to the overlay.
     */
    public synchronized static void setOverlayBitmap(Bitmap overlayBm) {

        FilterEffectManager.overlayBitmap = overlayBm;

        if (overlayBm != null) {
            Bitmap argbBm = copyToArgb8888(FilterEffectManager.overlayBitmap);
            if (argbBm != null) {
                FilterEffectManager.overlayBitmap.recycle();
                FilterEffectManager.overlayBitmap = argbBm;
            }
        }
    }
    
    public static String buildFilePath(String srcFilePath, int offset, int size) {
    	// The size tag is added to the name first, then BitmapCache maps that name and the offset
    	// to a path; getInstance runs before the static getFilePath and its return value is not
    	// kept.
    	String temp = buildSizedFileName(srcFilePath, size);
    	
    	BitmapCache.getInstance();
    	
    	return BitmapCache.getFilePath(temp, offset);
    }
    
    public static String buildSizedFileName(String baseFileName, int size) {
    	// The name must contain a dot, because lastIndexOf returns -1 otherwise and substring(0,
    	// -1) throws. The last dot is used, so "a.b.jpg" with size 200 keeps "a.b" and becomes
    	// "a.b_200." followed by whatever FileUtils.getExtension returns.
    	int extOffset = baseFileName.lastIndexOf(".");
    	
    	String temp = baseFileName.substring(0, extOffset);
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append(temp);
    	sb.append("_");
    	sb.append(size);
    	sb.append(".");
    	sb.append(FileUtils.getExtension(baseFileName));
    	
    	return sb.toString();
    }
	
}
