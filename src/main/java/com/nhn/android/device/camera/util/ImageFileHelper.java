/*
 * Stamps identifying text into a photo's EXIF, copies GPS tags from one image to another, and
 * registers finished photos and videos in the MediaStore. After each registration it broadcasts a
 * new-picture or new-video action carrying the inserted URI. Both insert methods skip any path
 * that contains the parent of the external cache directory's parent, and return null when they
 * skip. The EXIF methods work on file paths alone and only log an IOException, so callers get no
 * sign of failure.
 */
package com.nhn.android.device.camera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;

import java.io.File;
import java.io.IOException;

/**
 * 이미지 파일관련 유틸리티
 * 
 */
public class ImageFileHelper 
{
    private static final String TAG = ImageFileHelper.class.getSimpleName();
	/** 새사진이 추가되었음을 알려주는 브로드 캐스트 액션 */
	private static final String NEW_PICTURE_ACTION = "android.hardware.action.NEW_PICTURE";
	/** 새 비디오가 추가되었음을 알려주는 브로드 캐스트 액션 */
	private static final String NEW_VIDEO_ACTION = "android.hardware.action.NEW_VIDEO";
    
    /**
     * EXIF INFO 추가
     * @param aSettingsKeeper
     * @param aLocalPath
     */
    public static void writeAppExifInfo(SettingsManager aSettingsKeeper, String aLocalPath) {
   
		try {
			ExifInterface exifInterface = new ExifInterface(aLocalPath);
			
			final int apiLevel = Build.VERSION.SDK_INT;
		
			// The Make value holds the brand and the API level, and the Model value holds the
			// device model and the version from settings. For example, API level 19 makes the Make
			// value end in "av19)".
			String os = String.format("Lumio (%s : av%d)", Build.BRAND, apiLevel);
			String model = String.format("Lumio (%s : nv%d)", Build.MODEL, aSettingsKeeper.getVersion());
			
			// The Software tag is set only when auto backup is on and the user is logged in; in
			// other cases any existing Software value stays as it was.
			if (aSettingsKeeper.getNaverPref().isAutoBackup() && aSettingsKeeper.getLoginPref().isLogined()) {
				String exifUserID = "(ND_AU_OFF)";
				String exifSoftware = String.format("%s/%d %s", "Lumio", aSettingsKeeper.getVersion(), exifUserID);
				exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, exifSoftware );
			}

			exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
			exifInterface.setAttribute(ExifInterface.TAG_MAKE, os);
			// One save writes all the tags set above, and a failure is only logged.
			exifInterface.saveAttributes();			
		}
		catch(IOException e) {
		    Logger.error(TAG, "addLumioExifInfo err : " + e.toString());
		}    	
    }
	
	
	/**
	 * 기존 EXIF의 GPS 정보 복사
	 * 
	 * @param srcPicPath
	 * @param dstPicCameraPath
	 */
	public static void copyExifInfo(String srcPicPath,
			String dstPicCameraPath) {
		// Only GPS tags that exist in the source are copied. A tag missing there leaves the
		// destination's own value in place rather than clearing it.
		try {
			ExifInterface srcExifInterface = new ExifInterface(srcPicPath);
			ExifInterface cropExifInterface = new ExifInterface(dstPicCameraPath);
			// Altitude tags are copied only on API 9 and up, and the processing method only on API
			// 8 and up. Latitude and longitude tags are copied at any API level.
			if(android.os.Build.VERSION.SDK_INT >= 9) {
				if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null) {
					cropExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,
							srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
				}
				
				if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null) {
					cropExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF,
							srcExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));			
				}
			}
			
			if(android.os.Build.VERSION.SDK_INT >= 8) {
				if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null) {
					cropExifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD,
									srcExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
				}
			}
			
			if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
				cropExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
						srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
			}
			
			if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null) {
				cropExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
						srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));				
			}
			
			if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
				cropExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
						srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
			}
			
			if (srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null) {
				cropExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
						srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
			}          
			
			// One save writes every copied tag to the destination; the source file is only read.
			cropExifInterface.saveAttributes();
		} catch (IOException e) {
		    Logger.error(TAG, "copyExifInfo err : " + e.toString());
		}
	}

	
	/**
	 * MediaStore에 촬영된 사진을 등록
	 * 
	 * @param aContext : Application Context
	 * @param imagePath : 촬영된 사진의 경로
	 * @param mimeType : 사진의 MIME TYPE
	 * @param orientation 사진의 회전각도 정보
	 * @param location : 촬영 위치 (null 가능)
	 * @param dateTaken : 촬영 시각
	 * @return 등록된 사진의 URI
	 */
	public static Uri insertImageToGallery(Context aContext, String imagePath, String mimeType, int orientation, Location location, long dateTaken) 
	{
		Uri insertUri = null;
		ContentResolver cr = aContext.getContentResolver();
		// A null resolver, or a path inside that storage folder, skips both the insert and the
		// broadcast, and the method returns null. For example, with the cache directory
		// /s/Android/data/p/cache, any path containing /s/Android/data is skipped.
		if(cr!=null && !imagePath.contains(aContext.getExternalCacheDir().getParentFile().getParent())) {
			// The value 11 only sets the initial capacity; this method puts five or seven entries.
			final int CONTENT_VALUES_SIZE = 11;
			final ContentValues pictureValues = new ContentValues(CONTENT_VALUES_SIZE);
			pictureValues.put(Images.Media.TITLE, getFileName(imagePath));
			pictureValues.put(Images.Media.MIME_TYPE, mimeType);
			pictureValues.put(Images.Media.ORIENTATION, orientation);
			pictureValues.put(Images.Media.DATA, imagePath);			
			pictureValues.put(Images.Media.DATE_TAKEN, dateTaken);

			// The latitude and longitude columns are filled only when a location is given;
			// otherwise they stay unset.
			if (location != null) {
				final double longitude = location.getLongitude();
				final double latitude = location.getLatitude();
				pictureValues.put(Images.Media.LATITUDE, latitude);
				pictureValues.put(Images.Media.LONGITUDE, longitude);
			}

			insertUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI,
					pictureValues);

			// The broadcast is sent after the insert, so it carries the URI of the new row.
			Intent intent = new Intent(NEW_PICTURE_ACTION, insertUri);
			aContext.sendBroadcast(intent);
		}
		return insertUri;
	}

	/**
	 * 촬영된 비디오를 MediaStore에 등록
	 * 
	 * @param aContext
	 * @param anAudioPath
	 * @param aMimeType
	 * @param aDateTaken
	 * @param aDuration
	 * @return 등록된 비디오의 URI
	 */
	public static Uri insertVideoToGallery(Context aContext, String anAudioPath, String aMimeType, long aDateTaken, long aDuration)
	{
		Uri uri = null;
		ContentResolver cr = aContext.getContentResolver();
        // This method checks the storage folder before the resolver, unlike the image method. The
        // log lines below therefore still run when the resolver is null, but not for paths inside
        // that folder.
        if(!anAudioPath.contains(aContext.getExternalCacheDir().getParentFile().getParent())) {
    		if (null != cr){
    			final ContentValues values = new ContentValues(7);
    			values.put(Video.Media.TITLE, getFileName(anAudioPath));
    			values.put(Video.Media.DISPLAY_NAME, getFileName(anAudioPath));
    			values.put(Video.Media.DATE_TAKEN, aDateTaken);        	
    			values.put(Video.Media.MIME_TYPE, aMimeType);
    			values.put(Video.Media.DATA, anAudioPath);
    			
    			File audioFile = new File(anAudioPath);
    			// A file that does not exist is recorded with size 0, so the row is still
    			// inserted.
    			values.put(Video.Media.SIZE, audioFile.exists() ? audioFile.length() : 0L);
    			values.put(Video.Media.DURATION, aDuration);
    			
    			uri = cr.insert(Video.Media.EXTERNAL_CONTENT_URI, values);
    			
    			// 비디오 파일 저장 브로드 캐스트
    			Intent intent = new Intent(NEW_VIDEO_ACTION, uri);
    			aContext.sendBroadcast(intent);
    		}

    		Logger.info(TAG, "addVideoInfoGallery file = " + anAudioPath);
    		Logger.info(TAG, "addVideoInfoGallery date = " + aDateTaken);
        }
        return uri;
	}

	/**
	 * A null path gives an empty name. A path with no "/" is returned whole, because lastIndexOf
	 * gives -1 and the substring then starts at 0; "/a/b/c.mp4" gives "c.mp4".
	 */
	private static String getFileName(String aFilePath) {
		return aFilePath==null ? "" : aFilePath.substring(aFilePath.lastIndexOf("/")+1, aFilePath.length());
	}	
}
