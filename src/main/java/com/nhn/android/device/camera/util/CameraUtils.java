package com.nhn.android.device.camera.util;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.os.Build;

import com.nhn.android.device.camera.CameraController;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 촬영관련 유틸리티
 *  
 */
public class CameraUtils 
{
	private static final String TAG = CameraUtils.class.getSimpleName();

	static {
		Logger.info(TAG, "Version : " + Build.VERSION.SDK_INT);
		Logger.info(TAG, "MODEL: " + Build.MODEL);
		Logger.info(TAG, "DEVICE: " + Build.DEVICE);			
		Logger.info(TAG, "MANUFACTURER: " + Build.MANUFACTURER);
	}

	/**
	 * 생성자
	 */
	private CameraUtils() {

	}

	/**
	 * SHW-M110 기기에서는 카메라 사이즈의 가로/세로를 두 배로 보정한다.
	 * 
	 * @param aSize : 대응할 카메라 사이즈 객체
	 */
	public static void adjustSizeForDevice(Camera.Size aSize) {
		// Substring match, so any model name containing this code, including longer variants, is
		// doubled.
		if (Build.MODEL.contains("SHW-M110")) {
			// This mutates the caller's Size in place; calling it twice on the same object
			// quadruples the dimensions.
			aSize.width *= 2;
			aSize.height *= 2;
		}
	}

	/**
	 * SHW-M110 모델이 아닌지 여부
	 * 
	 * @return true : SHW-M110 이외의 모델, false : SHW-M110
	 */
	public static boolean isNotShwM110() {
		return !Build.MODEL.contains("SHW-M110");
	}

	/**
	 * LG-SU660 모델이 아닌지 여부
	 * 
	 * @return true : LG-SU660 이외의 모델, false : LG-SU660
	 */
	public static boolean isNotLgSu660() { 
		if (Build.MODEL.contains("LG-SU660")) {                    
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 파일의 EXIF 회전정보가 있고 촬영 각도와 다르면 촬영 각도에 맞게 수정
	 * 
	 * @param path 회전정보를 기록할 파일경로
	 * @param rotateAngle 회전할 각도
	 */
	public static void fixExifOrientation(String path, int rotateAngle) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientationRotate = exifOrientationFromDegrees(rotateAngle);
			int imgOrientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Logger.info(TAG, "imgOrientation = " + imgOrientation + ", orientationRotate - " + orientationRotate);

			// An UNDEFINED tag is left alone, so a file without orientation never gains one here;
			// only an existing, differing tag is rewritten.
			if (imgOrientation != ExifInterface.ORIENTATION_UNDEFINED && imgOrientation != orientationRotate) {
				Logger.info(TAG, "Model = " + Build.MODEL + "imgOrientation = "
						+ imgOrientation + ", orientationRotate - " + orientationRotate);
					exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,
							String.format("%d", orientationRotate));
					exifInterface.saveAttributes();
			}
		} 
		catch (IOException e) {
			Logger.info(TAG, "err : " + e.toString());			
		}
	}

	/**
	 * 회전정보를 EXIF ExifInterface 로 변환
	 * 
	 * @param degree 회전각도 (시계방향기준, 0~360)
	 * @return EXIF의 ORIENTATION값
	 */
	public static int exifOrientationFromDegrees(int degree) {
		/*
		Exif 표준 스펙에는 degree 정보가 저장되어 있지 않음
		ROW가 아래방향을 향하면 ROTATE_0, 우측방향을 향하면 ROTATE_90 ... 등의 값이만 있음
		 */
		int orientationTag = ExifInterface.ORIENTATION_NORMAL;;
		// Only exact multiples 0, 90, 180 and 270 map; any other value, such as -90 or 360, falls
		// through to ORIENTATION_NORMAL.
		switch (degree) {

		case 0:
			orientationTag = ExifInterface.ORIENTATION_NORMAL;
			break;
		case 90:
			orientationTag = ExifInterface.ORIENTATION_ROTATE_90;
			break;
		case 180:
			orientationTag = ExifInterface.ORIENTATION_ROTATE_180;
			break;
		case 270:
			orientationTag = ExifInterface.ORIENTATION_ROTATE_270;
			break;
		default:
			break;
		}

		return orientationTag;
	}

	/**
	 * 카메라가 제공해주는 사이즈 중 1280*960보다 큰 사이즈를 버린다. (전면카메라)
	 * 남은 사이즈가 2개 미만이면 전체 목록을 다시 가져온다.
	 * 
	 * @param aCameraController
	 * @return : 1280*960 이하의 사이즈 목록
	 */
	private static List<Size> filterOversizedSizes(CameraController aCameraController) 
	{
		List<Size> list = aCameraController.getSupportedPictureSizes2();

		int minPixels = 1280 * 960;     

		// Iterating backwards keeps indices valid while removing from the list.
		for (int i = list.size() - 1; i >= 0; --i) {
			final Size size = list.get(i);
			if (size.width * size.height > minPixels) {
				list.remove(i);
			}
		}

		// Fewer than two survivors means the filter is dropped and the full list is fetched again,
		// so the result may contain oversized entries.
		if (list.size() < 2) {
			list = aCameraController.getSupportedPictureSizes2();
		}
		return list;
	}

	/**
	 * 카메라가 제공해주는 사이즈 중 640*480보다 작은 사이즈를 버린다. (후면카메라)
	 * 남은 사이즈가 2개 미만이면 전체 목록을 다시 가져온다.
	 * 
	 * @param aCameraController
	 * @return : 640*480 이상의 사이즈 목록
	 */
	public static List<Size> filterUndersizedSizes(CameraController aCameraController) {
		List<Size> list = aCameraController.getSupportedPictureSizes2();

		int minPixels = 640 * 480;     

		for (int i = list.size() - 1; i >= 0; --i) {
			final Size size = list.get(i);
			if (size.width * size.height < minPixels) {
				list.remove(i);
			}
		}

		if (list.size() < 2) {
			list = aCameraController.getSupportedPictureSizes2();
		}
		return list;
	}

	/**
	 * 최대 촬영 크기를 가져오는 메소드
	 * 
	 * @param cameraController
	 * @return 면적이 가장 큰 사이즈, 없으면 null
	 */
	public static Camera.Size getLargestSize(CameraController cameraController) {
		List<Camera.Size> list = null;

		if (cameraController.isFrontCamera()) {
			list = CameraUtils.filterOversizedSizes(cameraController);
		}
		else {
			list = CameraUtils.filterUndersizedSizes(cameraController);
		}

		int maxTargetSizes = 0;
		int maxIndex = -1;
		// The null check lets the loop run zero times, leaving maxIndex at -1 and the method
		// returning null.
		for (int i = 0; list != null && i< list.size(); i++) {
			int sizeArea = list.get(i).width*list.get(i).height;
			// Strict comparison keeps the first of several sizes with equal area.
			if (sizeArea > maxTargetSizes) {
				maxTargetSizes = sizeArea;
				maxIndex = i;
			}           
		}

		if (maxIndex != -1) {
			return list.get(maxIndex);
		}
		else {
			return null;
		}
	}

	/**
	 * 면적 내림차순으로 정렬 (항목의 width/height 값을 서로 교환)
	 */
	public static void sortSizesByArea(final List<Size> sizes)
	{
		final int size = sizes.size();

		for (int i = 0; i < size; i++)
		{
			// A selection-style O(n^2) pass; j starting at i compares an element with itself,
			// which never swaps.
			for (int j = i; j < size; j++)
			{
				final Size in = sizes.get(j);
				final Size im = sizes.get(i);

				int area_jn  = in.width * in.height;
				int area_im  = im.width * im.height;

				if (area_jn > area_im)
				{
					final int width  = in.width;
					final int height = in.height;

					in.width  = im.width;
					in.height = im.height;

					im.width  = width;
					im.height = height;
				}
			}
		}
	}

	/**
	 * count 이하 면적 중 가장 가까운 사이즈, 없으면 면적이 가장 작은 사이즈
	 */
	public static final Size findClosestSize(final long count, final CameraController aCameraController)
	{
		long minAreaDiff     = Long.MAX_VALUE;
		Size sizeClosest     = null;

		long minAreaBelow    = Long.MAX_VALUE;
		Size sizeClosestBelow = null;

		List<Size> allSizes;

		if (aCameraController.isFrontCamera()) {
			allSizes = filterOversizedSizes(aCameraController);
		}
		else {
			allSizes = filterUndersizedSizes(aCameraController);
		}

		for (final Size s : allSizes)
		{
			// The product is computed in int before widening to long.
			final long areaDiff = s.width * s.height;

			if (areaDiff <= count)
			{
				// With a count of 1,000,000, sizes of 921,600 and 480,000 give diffs of 78,400 and
				// 520,000, so 921,600 wins.
				if (sizeClosest == null || Math.abs(areaDiff - count) < minAreaDiff)
				{
					minAreaDiff = Math.abs(areaDiff - count);
					sizeClosest = s;
				}
			}

			// >= lets a later size of equal area replace an earlier one as the smallest fallback.
			if (minAreaBelow >= areaDiff)
			{
				minAreaBelow = areaDiff;
				sizeClosestBelow = s;
			}
		}

		return sizeClosest != null ? sizeClosest : sizeClosestBelow;
	}

	/**
	 * 미리보기와 비율이 같은 사이즈 중 count 이하 면적에서 가장 가까운 사이즈,
	 * 없으면 비율이 같은 사이즈 중 폭이 가장 작은 사이즈
	 */
	public static final Size findClosestSizeWithAspect(final long count, final CameraController aCameraController, Size previewSize) 
	{
		List<Size> allSizes;

		if (aCameraController.isFrontCamera()) {
			allSizes = filterOversizedSizes(aCameraController);
		}
		else {
			allSizes = filterUndersizedSizes(aCameraController);
		}

		long minAreaDiff     = Long.MAX_VALUE;
		Size sizeClosest     = null;
		Size sizeClosestAspect   = null;

		// A preview height of 0 gives an infinite ratio, so nothing matches and null is returned.
		double previewRatio = ((double)previewSize.width)/previewSize.height;

		for (Size s : allSizes)
		{
			long areaDiff = s.width * s.height;
			double ratio = ((double)s.width) / s.height;

			// 0.05 tolerance: 4:3 (1.333) matches 1.30 but not 16:9 (1.778).
			if(areaDiff<=count && Math.abs(ratio-previewRatio)<=0.05f
					&& (sizeClosestAspect == null || Math.abs(areaDiff - count) < minAreaDiff))
			{
				minAreaDiff = Math.abs(areaDiff - count);
				sizeClosestAspect = s;
			}
			else if(Math.abs(ratio-previewRatio)<=0.05f)
			{
				if(sizeClosest==null || sizeClosest.width>s.width)
				{
					sizeClosest = s;
				}
			}
		}

		return sizeClosestAspect!=null?sizeClosestAspect:sizeClosest;
	}

	public static final boolean isNotHtcDesire() {
		final boolean result;
        // The uppercased manufacturer is compared with a mixed-case literal, so this contains
        // check always fails and the method always returns true.
        final String manufacturer = Build.MANUFACTURER.toUpperCase();
        if(manufacturer.contains("HTC Desire")) {
        	result = false;
        }
        else {
        	result = true;
        }
		return result;
	}
}
