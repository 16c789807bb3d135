/*
 * Declares the JNI entry points of the native library ImageFilter, which is loaded when the class
 * is initialised. A failed load is only printed, and calls to these methods then throw
 * UnsatisfiedLinkError.
 */
package com.nhn.android.common.image.filter;

public class ImageFilter
{
	/**************************************************************************
	 * Desc: imagefilter JNI 관련 Class
	 *************************************************************************/

	public native boolean setAppName(byte[] appName);

	public native int filter32(int filterNo, int[] pixels, int[] targetBitmap,
			int bitmapWidth, int bitmapHeight, int bitmapTmpWidth,
			int bitmapTmpHeight, int select_img, int dobly_type, int bright_dp);

	static {
		try {
			System.loadLibrary("ImageFilter");
		} catch (UnsatisfiedLinkError ule)

		{
			System.out.println("JNI Can't load libImageFilter.so");
		}
	}
}
