package com.nhn.android.device.camera.util;

import android.location.Location;

import com.nhn.android.ncamera.common.log.Logger;

/** 
 * GPS 관련 유틸리티
 * 
 */
public class GpsFormatter 
{
    private static final String TAG = GpsFormatter.class.getSimpleName();
	
	public GpsFormatter() {}

	/**
	 * Converts coordinates to a format used by the EXIF data in an image. The sign is dropped: the
	 * hemisphere goes in the GPS reference tag.
	 * 
	 * @param coordinate The coordinate
	 * @return A string representing the coordinate in a form useable by the EXIF format.
	 */
	public static String convertToExifGps(final double coordinate) 
	{
		// FORMAT_SECONDS yields "deg:min:sec.fraction"; splitting on ':' and the decimal mark drops
		// the fraction.
		final String result = Location.convert(Math.abs(coordinate), Location.FORMAT_SECONDS);
		final String[] values = result.split("[:.,]");        
		final StringBuilder sb = new StringBuilder();
		
		Logger.info(TAG, "latlocConvert " + "[" + coordinate + " / " + result + "]"); 
		
		// 37.5 becomes "37:30:0.0", then "37/1,30/1,0/1": each of degrees, minutes and seconds is
		// its own rational.
		sb.append(values[0]);
		sb.append("/1");
		sb.append(",");
		sb.append(values[1]);
		sb.append("/1");
		sb.append(",");
		sb.append(values[2]);
		sb.append("/1");
		
		Logger.info(TAG, "latlocConvert " + "-> " + sb.toString()); 
		
		return sb.toString();
	}
}
