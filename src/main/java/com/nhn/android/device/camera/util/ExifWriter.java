/*
 * Writes GPS position and orientation tags into an existing image file's EXIF block through
 * ExifInterface, and saves each change back to the same file. Each coordinate is formatted by
 * GpsFormatter, which drops the sign, so the hemisphere goes into the matching reference tag.
 * Orientation degrees are mapped to EXIF codes by CameraUtils.
 */
package com.nhn.android.device.camera.util;

import android.location.Location;
import android.media.ExifInterface;

import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;

public class ExifWriter 
{
    private static final String TAG = ExifWriter.class.getSimpleName();
	
	public static void setLocationInfo(String filename, Location location, boolean isModifyLocation) 
	{
	    if (location != null) {
	        try {
	            ExifInterface exif = new ExifInterface(filename);
	            
	            // When isModifyLocation is true and a latitude tag already exists, the method
	            // returns and leaves the file alone; otherwise every GPS tag below is overwritten.
	            if(isModifyLocation == true) {
                	if (exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
	                	return;
	                }
                	else {
                		Logger.info(TAG, "setLocationInfoInJpegFile" + " - " + "gps infomation not exist *******");
                	}
	            }

	            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GpsFormatter.convertToExifGps(location.getLatitude()));
	            // Zero counts as north here, and as east in the longitude reference below.
	            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
	            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GpsFormatter.convertToExifGps(location.getLongitude()));
	            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
	            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, location.getProvider());
	            // Nothing reaches the file before this save; an IOException here or earlier is
	            // only logged.
	            exif.saveAttributes();
	        } catch (IOException e) {
	            Logger.error(TAG, e.getMessage());
	        }
	    }
	}

	/**
	 * Only 0, 90, 180 and 270 have their own codes; any other angle, such as 45, is stored as
	 * normal orientation.
	 */
	public static void setOrientationInfo(String filename, int orientation) {
		ExifInterface exif;
		try {
			exif = new ExifInterface(filename);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION,
					String.format("%d", CameraUtils.exifOrientationFromDegrees(orientation)));
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
