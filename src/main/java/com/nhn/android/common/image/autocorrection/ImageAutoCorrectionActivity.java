/*
 * Estimates correction parameters for a bitmap with a native library, then applies them to the
 * full-size pixels. Each entry point shrinks the image to half width and height. CalcImageParamI
 * analyses that copy, and applyCorrection passes the resulting byte buffer and the fixed settings
 * in the fields to ApplyImageParamI. correctBitmapInPlace edits a mutable input directly, while
 * correctBitmap works on an ARGB_8888 copy and leaves the input unchanged.
 */
package com.nhn.android.common.image.autocorrection;

import android.graphics.Bitmap;

import com.nhn.android.ncamera.common.log.Logger;

public class ImageAutoCorrectionActivity
{
	/**
	 * Replaced by each entry point just before its apply step reads it.
	 */
	private byte[] correctionData = null;

	// Noise Reduction
	private boolean nr_auto_run = false;
	private int nr_sampling = 80;
	private int nr_smooth = 1;
	private int nr_jpeg_quality = 100;

	// Sharpening
	private boolean sharp_auto_run = true;
	private int sharp_type = 1;
	private float sharp_intensity = (float) 0.95;

	// Glamour Clear
	private boolean clr_auto_run = true;
	private int clr_saturation = 5;
	private int clr_brightness = 12;

	// Exposure Recovery
	private boolean hdr_auto_run = true;
	private float hdr_hue = (float) 1.0;

	// Tone Recovery
	private boolean tone_auto_run = true;
	private int tone_mode = 1;
	private float tone_correction = (float) 1.0;

	private boolean colorcorrection_auto_run = false;
	private float colorcorrection_top = (float) 0.90;

	private int histanalyze_mode = 0;
	private float histanalyze_limit = (float) 0.5;
	
	private boolean histanalyze_force_brightness_auto_run = false;
	private int histanalyze_force_brightness_value = 0;
	
	private boolean color_auto_run = false;

	/**
	 * Pixels arrive as packed ints with pixelSize 4 and the stride in bytes, so a 100-pixel-wide
	 * image is sent with stride 400. The returned buffer is what applyCorrection later passes back
	 * as paramBuffer.
	 */
	public native byte[] CalcImageParamI(int width, int height, int pixelSize,
			int stride, int[] pixels);

	/**
	 * Arguments are positional and come in a different order from applyCorrection's parameters, so
	 * a new setting must be placed at the matching position in the call there.
	 */
	public native int ApplyImageParamI(int width, int height, int pixelSize,
			int stride, int[] pixels, byte[] paramBuffer, float widthScale,
			int tone_auto_run, int tone_mode, float tone_correction,
			int clr_auto_run, int clr_saturation, int nr_auto_run,
			int nr_smooth, int nr_jpeg_quality, int nr_sampling,
			int sharp_auto_run, float sharp_intensity, int sharp_type,
			int clr_brightness, int histanalyze_mode, float histanalyze_limit,
			int hdr_auto_run, float hdr_hue, int colorcorrection_auto_run,
			int reserved, float colorcorrection_top,
			int histanalyze_force_brightness_auto_run, int histanalyze_force_brightness_value,
			int color_auto_run);

	public ImageAutoCorrectionActivity()
	{
	}
	
	/*******************************************************************************
	 * 
	 * Applies the auto correction directly to the given bitmap.
	 * 
	 * @param bitmap
	 *            Target image
	 * @return the corrected bitmap, or null if it is immutable or memory ran out
	 * 
	 *******************************************************************************/
	public final Bitmap correctBitmapInPlace(Bitmap bitmap) {
		// Integer halving: a 4000x3000 bitmap is analysed at 2000x1500, a quarter of the pixels. A
		// width or height below 2 becomes 0, which createScaledBitmap rejects with
		// IllegalArgumentException.
		Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
		Logger.debug("FilterHelper", "cor w: " + Integer.toString(bitmap.getWidth())
				+ " h:" + Integer.toString(bitmap.getHeight()));
		// This runs outside the try below, so an OutOfMemoryError while reading the small copy's
		// pixels reaches the caller instead of producing null.
		correctionData = calcCorrectionData(smallBitmap);

		if (smallBitmap != null)
			smallBitmap.recycle();

		try {
			// setPixels requires a mutable bitmap, so an immutable input yields null and is not
			// touched.
			if (bitmap.isMutable() == false) {
				bitmap = null;
			} else {
				applyCorrection(bitmap, correctionData,
						nr_auto_run, nr_sampling, nr_smooth, nr_jpeg_quality,
						tone_auto_run, tone_mode, tone_correction,
						clr_auto_run, clr_saturation, clr_brightness,
						sharp_auto_run, sharp_type, sharp_intensity,
						hdr_auto_run, hdr_hue, colorcorrection_auto_run,
						colorcorrection_top, histanalyze_force_brightness_auto_run, histanalyze_force_brightness_value,
						color_auto_run, histanalyze_mode, histanalyze_limit);
			}
		} catch (OutOfMemoryError e) {
			// Pixels are written back only at the end of applyCorrection, so an error from its
			// buffer allocation leaves the input with its original pixels.
			Logger.debug("FilterHelper", "ApplyParam null");
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Runs the same analysis, but writes the corrections onto a mutable ARGB_8888 copy, so
	 * immutable inputs work; returns null on OutOfMemoryError.
	 */
	public final Bitmap correctBitmap(Bitmap bitmap) {
		Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);

		Logger.debug("FilterHelper", "cor w: " + Integer.toString(bitmap.getWidth())
				+ " h:" + Integer.toString(bitmap.getHeight()));
		correctionData = calcCorrectionData(smallBitmap);

		if (smallBitmap != null)
			smallBitmap.recycle();

		Bitmap bitmap2 = null;
		try {
			bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			applyCorrection(bitmap2, correctionData,
					nr_auto_run, nr_sampling, nr_smooth, nr_jpeg_quality,
					tone_auto_run, tone_mode, tone_correction,
					clr_auto_run, clr_saturation, clr_brightness,
					sharp_auto_run, sharp_type, sharp_intensity,
					hdr_auto_run, hdr_hue, colorcorrection_auto_run,
					colorcorrection_top, histanalyze_force_brightness_auto_run, histanalyze_force_brightness_value,
					color_auto_run, histanalyze_mode, histanalyze_limit);
		} catch (OutOfMemoryError e) {
			Logger.debug("FilterHelper", "ApplyParam null");
			bitmap2 = null;
		}
		return bitmap2;
	}

	/**
	 * Reads every pixel into a row-major int array with a row stride of w ints, which the native
	 * side receives as 4 bytes per pixel and w*4 bytes per row.
	 */
	private byte[] calcCorrectionData(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int[] buffer = new int[w * h];

		Logger.debug("correction", "w: " + Integer.toString(w) + " h: " + Integer.toString(h) + " bu len: " + buffer.length);

		bitmap.getPixels(buffer, 0, w, 0, 0, w, h);
		return CalcImageParamI(w, h, 4, w * 4, buffer);
	}

	/**
	 * Copies the pixels out, lets the native call rewrite the int array, then stores the array
	 * back with setPixels. The native edits reach the bitmap only through that last step. Both
	 * callers ignore the returned status.
	 */
	private int applyCorrection(Bitmap bitmap, byte[] correctionData,
			boolean nr_auto_run, int nr_sampling, int nr_smooth,
			int nr_jpeg_quality, boolean tone_auto_run, int tone_mode,
			float tone_correction, boolean clr_auto_run, int clr_saturation,
			int clr_brightness, boolean sharp_auto_run, int sharp_type,
			float sharpen_intensity, boolean hdr_auto_run, float hdr_hue,
			boolean colorcorrection_auto_run, float colorcorrection_top, 
			boolean brightness_force_auto_run, int brightness_force_value,
			boolean color_auto_run, int histanalyze_mode, float histanalyze_limit) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int[] buffer = new int[w * h];

		bitmap.getPixels(buffer, 0, w, 0, 0, w, h);

		// The 2.0f widthScale matches the halving done before analysis. The reserved slot always
		// gets 0, noise settings go as smooth, quality, sampling, and sharpening goes as intensity
		// then type.
		int ret = ApplyImageParamI(w, h, 4, w * 4, buffer, correctionData, 2.0f,
				tone_auto_run ? 1 : 0, tone_mode, tone_correction,
				clr_auto_run ? 1 : 0, clr_saturation,
				nr_auto_run ? 1 : 0, nr_smooth, nr_jpeg_quality, nr_sampling,
				sharp_auto_run ? 1 : 0, sharpen_intensity, sharp_type,
				clr_brightness, histanalyze_mode, histanalyze_limit,
				hdr_auto_run ? 1 : 0, hdr_hue,
				colorcorrection_auto_run ? 1 : 0, 0, colorcorrection_top,
				brightness_force_auto_run ? 1 : 0, brightness_force_value,
				color_auto_run ? 1 : 0);

		bitmap.setPixels(buffer, 0, w, 0, 0, w, h);

		return ret;
	}

	static {
		// Runs once at class initialisation. A failed load is only logged, so the first native
		// call afterwards throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("PerfectlyClearProAndroid_v5710");
		} catch (UnsatisfiedLinkError ule) {
			Logger.error("ImageAutoCorrection", "JNI Can't load autoCorrection.so");
			System.out.println("JNI Can't load libImageFilter.so");
		}
	}
}
